/*
 * Searches a ViewStack from the top down for the nearest page with a given tag, so for tags
 * [a,b,a] a search for a returns 2. A null tag always returns -1.
 */
package com.eltator.gamesdk.internal.eltator.proguard;

public class ViewStackUtils {

    /**
     * 从栈顶往下找第一个带这个 tag 的页面，返回它的下标，找不到返回 -1
     */
    public static int indexOfTag(ViewStack stack, String tag) {
        for (int i = stack.getTopIndex(); i >= 0; i--) {
            if (tag != null && tag.equals(stack.get(i).getTag())) {
                return i;
            }
        }
        return -1;
    }
}
