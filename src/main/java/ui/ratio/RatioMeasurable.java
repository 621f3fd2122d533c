package ui.ratio;

/**
 * 可按比例测量的View
 */
public interface RatioMeasurable {
    /**
     * 设置适配比例
     *
     * @param mode 基准模式
     * @param widthRatio 宽度比例
     * @param heightRatio 高度比例
     */
    void setRatio(RatioDatumMode mode, float widthRatio, float heightRatio);
    
    /**
     * 设置尺寸
     *
     * @param widthMeasureSpec 当前View被指定的宽度
     * @param heightMeasureSpec 当前View被指定的高度
     */
    void setViewMeasuredDimension(int widthMeasureSpec, int heightMeasureSpec);
}
