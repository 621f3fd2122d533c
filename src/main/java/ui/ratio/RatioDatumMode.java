package ui.ratio;

/**
 * 按照什么方式进行适配：宽度或高度填充<br>
 */
public enum RatioDatumMode {
    /** 以宽度为基准，适配高度 */
    DATUM_WIDTH,
    
    /** 以高度为基准，适配宽度 */
    DATUM_HEIGHT;
}
