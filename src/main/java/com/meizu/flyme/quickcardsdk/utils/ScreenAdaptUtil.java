/*
 * Sizes views for large system font scales. Every method reads the font scale from the shared
 * context and compares it with DEGREE (1.4). Below that value the setters leave the view alone and
 * the getters return plain pixel sizes. Above it, sizes are multiplied by the scale, or an extra
 * dp amount times the scale is added to the unscaled size. The setters convert dp to px themselves
 * and keep -1 and -2 unchanged. They either build new layout params for the parent's type or edit
 * the view's current params, chosen by the parent class's simple name.
 */
package com.meizu.flyme.quickcardsdk.utils;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.meizu.flyme.quickcardsdk.QuickCardManager;

import flyme.support.v7.widget.RecyclerView;

public class ScreenAdaptUtil {

    // 字体缩放比例达到该值时才做适配
    private final static float DEGREE = 1.4F;

    /**
     * Looks up the context's own package through the package manager and returns its package name,
     * or an empty string if the lookup throws.
     */
    public static String getAppPackageName(Context context) {
        String hostPackageName = "";
        try {
            hostPackageName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hostPackageName;
    }

    public static String getHostPackageName(int index) {
        String hostPackageName = "";
        try {
            // Takes the class name at the given stack depth and strips the last dot segment,
            // leaving the package. An index outside the stack gives an empty string. A class name
            // without a dot makes substring throw after the assignment, so the full class name is
            // returned.
            hostPackageName = Thread.currentThread().getStackTrace()[index].getClassName();
            hostPackageName = hostPackageName.substring(0, hostPackageName.lastIndexOf("."));
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtility.d("APPUtil", "getParentHostPackageName:" + hostPackageName);
        return hostPackageName;
    }


    /**
     * 获取字体缩放比例
     */
    public static float getFontScale() {
        return QuickCardManager.getInstance().getContext().getResources().getConfiguration().fontScale;
    }

    /**
     * Example: if 10 dp converts to 30 px and the scale is 1.5, the result is (int)(30 * 1.5) =
     * 45. At scale 1.4 or below, or for dp of 0 or less, it stays at the converted 30 px.
     */
    public static int adaptDp(int defaultDp) {
        int defaultDpPixel = PixelUtil.dp2px(QuickCardManager.getInstance().getContext(), defaultDp);
        float scale = getFontScale();
        //如果使用系统默认值，系统默认值就是系统缩放后的值，不用再处理
        if (scale < DEGREE) {
            return defaultDpPixel;
        }
        // 小于0的直接使用系统默认值
        if (defaultDp > 0) {
            if (scale > DEGREE) {
                return (int) (defaultDpPixel * scale);
            }
        }
        return defaultDpPixel;
    }


    /**
     * @param sysDimenDp  系统值
     * @param addtionalDp 附加尺寸
     */
    public static int getAdaptSizeDp(int sysDimenDp, int addtionalDp) {
        // -1 is returned only if the context lookup or conversion throws before dimen is first
        // set; a later failure returns the value reached so far.
        int dimen = -1;
        try {
            dimen = PixelUtil.dp2px(QuickCardManager.getInstance().getContext(), sysDimenDp);
            float scale = getFontScale();

            //如果使用系统默认值，系统默认值就是系统缩放后的值，不用再处理
            if (scale <= DEGREE) {
                return dimen;
            }

            // Example: a 40 px base with an extra 10 dp converting to 30 px at scale 1.5 gives 40
            // + (int)(30 * 1.5) = 85. Only the extra part is scaled, never the base.
            if (addtionalDp > 0) {
                int addTionalDpPixel = PixelUtil.dp2px(QuickCardManager.getInstance().getContext(), addtionalDp);
                int systemSize = dimen;
                int adaptSize = (int) (addTionalDpPixel * scale);
                // 系统缩放尺寸 + 额外变形（这里直接*scale）
                dimen = systemSize + adaptSize;
            } else {
                if (scale > DEGREE) {
                    dimen = (int) (dimen * scale);
                }
            }
            // 当获取失败时，dimen会-1
        } catch (Throwable error) {
            Log.e("APPUtil", "getAdaptOlderSizeDimen error=" + error.getMessage());
        }
        return dimen;
    }


    /**
     * Same rules as getAdaptSizeDp, except that the base comes from a dimension resource already
     * in pixels, so it is not converted from dp again.
     */
    public static int getAdaptDimenPixels(int resourceId, int addtionalDp) {
        int dimen = -1;
        try {
            // A missing resource id throws here before dimen changes, so the caller gets -1.
            dimen = QuickCardManager.getInstance().getContext().getResources().getDimensionPixelSize(resourceId);
            float scale = getFontScale();

            //如果使用系统默认值，系统默认值就是系统缩放后的值，不用再处理
            if (scale <= DEGREE) {
                return dimen;
            }

            if (addtionalDp > 0) {
                int addTionalDpPixel = PixelUtil.dp2px(QuickCardManager.getInstance().getContext(), addtionalDp);
                int systemSize = dimen;
                int adaptSize = (int) (addTionalDpPixel * scale);
                // 系统缩放尺寸 + 额外变形（这里直接*scale）
                dimen = systemSize + adaptSize;
            } else {
                if (scale > DEGREE) {
                    dimen = (int) (dimen * scale);
                }
            }
        } catch (Throwable error) {
            Log.e("APPUtil", "getAdaptOlderSizeDimen error=" + error.getMessage());
        }

        return dimen;
    }


    /**
     * Below the threshold the view keeps its params untouched. Otherwise it gets fresh params of
     * the parent's type, so margins, weights or rules set earlier on the view are not carried
     * over. Because instanceof is used, a subclass of a listed layout gets that layout's params,
     * and an unmatched parent gets plain ViewGroup params.
     */
    public static void setAdaptLayoutParams(View v, ViewGroup parent, int width, int height) {
        if (v == null || parent == null) {
            return;
        }

        float scale = getFontScale();
        if (scale < DEGREE) {
            return;
        }

        // -1/-2 为 MATCH_PARENT/WRAP_CONTENT，不缩放
        if (width != -1 && width != -2) {
            // Example: 100 dp converting to 300 px becomes 450 at scale 1.5; at exactly 1.4 it is
            // converted but stays 300 px.
            width = PixelUtil.dp2px(QuickCardManager.getInstance().getContext(), width);
            if (scale > DEGREE) {
                width = (int) (width * scale);
            }
        }
        if (height != -1 && height != -2) {
            height = PixelUtil.dp2px(QuickCardManager.getInstance().getContext(), height);
            if (scale > DEGREE) {
                height = (int) (height * scale);
            }
        }


        try {
            if (parent instanceof RelativeLayout) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                v.setLayoutParams(layoutParams);
            } else if (parent instanceof LinearLayout) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
                v.setLayoutParams(layoutParams);
            } else if (parent instanceof FrameLayout) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
                v.setLayoutParams(layoutParams);
            } else if (parent instanceof RecyclerView) {
                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(width, height);
                v.setLayoutParams(layoutParams);
            } else {
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
                v.setLayoutParams(layoutParams);
            }
        } catch (Throwable e) {
            Log.e("APPUtil", "adaptOlder error=" + e.getMessage());
        }
    }

    /**
     * Unlike setAdaptLayoutParams, it edits the view's existing params, cast to the type picked by
     * the parent class's simple name. If the view has no params or they are of another type, the
     * cast or field write throws and is only logged, and the view keeps its old size.
     */
    public static void setAdaptSize(View v, Class parent, int width, int height, int addtionDp) {
        if (v == null) {
            return;
        }

        float scale = getFontScale();
        if (scale < DEGREE) {
            return;
        }

        // -1/-2 为 MATCH_PARENT/WRAP_CONTENT，不缩放
        if (width != -1 && width != -2) {
            width = PixelUtil.dp2px(QuickCardManager.getInstance().getContext(), width);
            // The extra-dp branch does not test the threshold again, so at scale exactly 1.4 it
            // still adds the extra dp times 1.4, while the other branch leaves the base unscaled.
            if (addtionDp > 0) {
                int systemSize = width;

                int adaptSize = (int) (PixelUtil.dp2px(QuickCardManager.getInstance().getContext(), addtionDp) * scale);
                // 系统缩放尺寸 + 额外变形（这里直接*scale）
                width = systemSize + adaptSize;
            } else {
                if (scale > DEGREE) {
                    width = (int) (width * scale);
                }
            }
        }

        if (height != -1 && height != -2) {
            height = PixelUtil.dp2px(QuickCardManager.getInstance().getContext(), height);
            if (addtionDp > 0) {
                int systemSize = height;
                int adaptSize = (int) (PixelUtil.dp2px(QuickCardManager.getInstance().getContext(), addtionDp) * scale);
                // 系统缩放尺寸 + 额外变形（这里直接*scale）
                height = systemSize + adaptSize;
            } else {
                if (scale > DEGREE) {
                    height = (int) (height * scale);
                }
            }
        }


        try {
            // Matching by simple name means any class with the same simple name, from any package,
            // takes this branch.
            if (parent.getSimpleName().equals(RelativeLayout.class.getSimpleName())) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;
                v.setLayoutParams(layoutParams);
            } else if (parent.getSimpleName().equals(LinearLayout.class.getSimpleName())) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;
                v.setLayoutParams(layoutParams);
            } else if (parent.getSimpleName().equals(FrameLayout.class.getSimpleName())) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) v.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;
                Log.e("APPUtil", "get height=" + height);
                v.setLayoutParams(layoutParams);
            } else if (parent.getSimpleName().equals(RecyclerView.class.getSimpleName())) {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) v.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;
                v.setLayoutParams(layoutParams);
            } else {
                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;
                v.setLayoutParams(layoutParams);
            }
        } catch (Throwable e) {
            Log.e("APPUtil", "adaptOlder error=" + e.getMessage());
        }
    }

    /**
     * 高度变形
     *
     * @param v
     * @param parent
     * @param height
     */
    public static void setAdaptHeight(View v, Class parent, int height, int addtionDp) {
        // Only the height is written; the width already in the params is kept.
        if (v == null) {
            return;
        }

        float scale = getFontScale();
        if (scale < DEGREE) {
            return;
        }

        // -1/-2 为 MATCH_PARENT/WRAP_CONTENT，不缩放
        if (height != -1 && height != -2) {
            height = PixelUtil.dp2px(QuickCardManager.getInstance().getContext(), height);
            if (addtionDp > 0) {
                int systemSize = height;
                int adaptSize = (int) (PixelUtil.dp2px(QuickCardManager.getInstance().getContext(), addtionDp) * scale);
                // 系统缩放尺寸 + 额外变形（这里直接*scale）
                height = systemSize + adaptSize;

            } else {
                if (scale > DEGREE) {
                    height = (int) (height * scale);
                }
            }
        }

        // There is no RecyclerView branch here, so such a parent goes through the generic path,
        // which still works because every params type has a height field.
        try {
            if (parent.getSimpleName().equals(RelativeLayout.class.getSimpleName())) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
                layoutParams.height = height;
                v.setLayoutParams(layoutParams);
            } else if (parent.getSimpleName().equals(LinearLayout.class.getSimpleName())) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v.getLayoutParams();
                layoutParams.height = height;
                v.setLayoutParams(layoutParams);
            } else if (parent.getSimpleName().equals(FrameLayout.class.getSimpleName())) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) v.getLayoutParams();
                layoutParams.height = height;
                v.setLayoutParams(layoutParams);
            } else {
                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                layoutParams.height = height;
                v.setLayoutParams(layoutParams);
            }
        } catch (Throwable e) {
            Log.e("APPUtil", "adaptOlder error=" + e.getMessage());
        }
    }

    /**
     * 宽度和高度一起变形
     *
     * @param v
     * @param parent
     * @param width
     * @param height
     * @param addtionDp
     * @param isRoot    true：宽度只做dp转换，不再额外变形
     *                  false：宽度和高度都做变形
     */
    public static void setAdaptSizeWithFlag(View v, Class parent, int width, int height, int addtionDp, boolean isRoot) {
        if (v == null) {
            return;
        }

        float scale = getFontScale();
        if (scale < DEGREE) {
            return;
        }


        // -1/-2 为 MATCH_PARENT/WRAP_CONTENT，不缩放
        if (width != -1 && width != -2) {
            width = PixelUtil.dp2px(QuickCardManager.getInstance().getContext(), width);
            // Example at 30 px per 10 dp and scale 1.5: a width of 100 dp becomes 300 px when
            // isRoot is true and 450 px when it is false. The height is scaled either way.
            if (!isRoot) {
                if (addtionDp > 0) {
                    int systemSize = width;
                    int adaptSize = (int) (PixelUtil.dp2px(QuickCardManager.getInstance().getContext(), addtionDp) * scale);
                    // 系统缩放尺寸 + 额外变形（这里直接*scale）
                    width = systemSize + adaptSize;
                } else {
                    if (scale > DEGREE) {
                        width = (int) (width * scale);
                    }
                }
            }
        }

        if (height != -1 && height != -2) {
            height = PixelUtil.dp2px(QuickCardManager.getInstance().getContext(), height);
            if (addtionDp > 0) {
                int systemSize = height;
                int adaptSize = (int) (PixelUtil.dp2px(QuickCardManager.getInstance().getContext(), addtionDp) * scale);
                // 系统缩放尺寸 + 额外变形（这里直接*scale）
                height = systemSize + adaptSize;
            } else {
                if (scale > DEGREE) {
                    height = (int) (height * scale);
                }
            }
        }

        // As in setAdaptHeight, a RecyclerView parent goes through the generic ViewGroup params
        // path.
        try {
            if (parent.getSimpleName().equals(RelativeLayout.class.getSimpleName())) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
                layoutParams.height = height;
                layoutParams.width = width;
                v.setLayoutParams(layoutParams);
            } else if (parent.getSimpleName().equals(LinearLayout.class.getSimpleName())) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v.getLayoutParams();
                layoutParams.height = height;
                layoutParams.width = width;
                v.setLayoutParams(layoutParams);
            } else if (parent.getSimpleName().equals(FrameLayout.class.getSimpleName())) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) v.getLayoutParams();
                layoutParams.height = height;
                layoutParams.width = width;
                v.setLayoutParams(layoutParams);
            } else {
                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                layoutParams.height = height;
                layoutParams.width = width;
                v.setLayoutParams(layoutParams);
            }
        } catch (Throwable e) {
            Log.e("APPUtil", "adaptOlder error=" + e.getMessage());
        }
    }
}
