/*
 * Holds stateless static helpers, each building one platform object or forwarding one call, so
 * callers reach these Android API types through a plain static method; nothing is shared, so call
 * order does not matter.
 */
package androidx.transition;

import android.app.job.JobInfo;
import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.TracingConfig;
import android.webkit.WebMessage;
import android.webkit.WebMessagePort;

import androidx.viewpager2.widget.ViewPager2;

public final class ViewUtilsApi19$$ExternalSyntheticApiModelOutline1 {
    public static void m_2() {
    }

    public static void m$1() {
    }

    /**
     * The flags value goes unchanged to the TriggerContentUri constructor.
     */
    public static JobInfo.TriggerContentUri m(Uri uri, int flags) {
        return new JobInfo.TriggerContentUri(uri, flags);
    }

    public static TracingConfig.Builder m() {
        return new TracingConfig.Builder();
    }

    public static WebMessage m(String data, WebMessagePort[] ports) {
        return new WebMessage(data, ports);
    }

    /**
     * Passes all six arguments, in the same order, to the pager's own
     * saveAttributeDataForStyleable.
     */
    public static void m(ViewPager2 viewPager2, Context context, int[] attrs, AttributeSet attrSet, TypedArray typedArray, int defStyleAttr, int defStyleRes) {
        viewPager2.saveAttributeDataForStyleable(context, attrs, attrSet, typedArray, defStyleAttr, defStyleRes);
    }
}
