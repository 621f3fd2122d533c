// Stand-in (not the real library) for the maker's scanner library enum cn.ysbang.zxing.BarcodeType (fork of
// BGAQRCode-Android; not served): which barcode formats the scanner looks for.
package cn.ysbang.zxing;

public enum BarcodeType {
    /** every format ZXing reads (the default) */
    ALL,
    /** EAN-13 only (drug package barcodes) */
    ONLY_EAN_13
}
