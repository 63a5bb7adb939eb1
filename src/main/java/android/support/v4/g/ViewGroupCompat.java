package android.support.v4.g;

import android.os.Build;
import android.view.ViewGroup;

public final class ViewGroupCompat
{
    /**
     * 获取 ViewGroup 的布局模式，即 {@link ViewGroup#setLayoutMode(int)}。
     *
     * @param viewGroup ViewGroup 的实例。
     *
     * @return
     *      {@link ViewGroup#LAYOUT_MODE_CLIP_BOUNDS} 或
     *      {@link ViewGroup#LAYOUT_MODE_OPTICAL_BOUNDS}。
     *      如果该方法在 Android 版本 \< {@link Build.VERSION_CODES#JELLY_BEAN_MR2}，
     *      则返回 {@link ViewGroup#LAYOUT_MODE_CLIP_BOUNDS}。
     */
    @SuppressWarnings("deprecation")
    public static int getLayoutMode(ViewGroup viewGroup)
    {
        // 当 Android 版本 < 18（{@link Build.VERSION_CODES#JELLY_BEAN_MR2}）时，
        // 返回 {@link ViewGroup#LAYOUT_MODE_CLIP_BOUNDS} 布局模式。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            // getLayoutMode only exists from API 18, so the version check must stay in front of
            // this call.
            return viewGroup.getLayoutMode();
        }

        return ViewGroup.LAYOUT_MODE_CLIP_BOUNDS;
    }

    /**
     * 判断某个给定的 ViewGroup 是否是 "transition group"。<br>
     * Android 版本 < 21 时，设置了 transition group 标签、带有背景，
     * 或 ViewCompat.getTransitionName(viewGroup) 不为 null 时，视为 "transition group"。
     *
     * @param viewGroup 需要检测的 ViewGroup 实例。
     *
     * @return <code>viewGroup</code> 是一个 "transition group" 则返回 true。
     */
    public static boolean isTransitionGroup(ViewGroup viewGroup)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // isTransitionGroup only exists from API 21; older versions fall back to the checks
            // below.
            return viewGroup.isTransitionGroup();
        }
        else
        {
            // The tag must be unset or hold a Boolean; any other type throws ClassCastException at
            // this cast, and an unset tag counts as false.
            Boolean transitionGroupTag = (Boolean) viewGroup.getTag(android.support.compat.R.id.tag_transition_group);
            return (transitionGroupTag != null && transitionGroupTag) || viewGroup.getBackground() != null
                   || android.support.v4.view.ViewCompat.getTransitionName(viewGroup) != null;
        }
    }

}
