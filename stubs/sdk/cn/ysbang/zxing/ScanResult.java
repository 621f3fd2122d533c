// Stand-in (not the real library) for the maker's scanner library class cn.ysbang.zxing.ScanResult (fork of
// BGAQRCode-Android; not served): the text read from a barcode.
package cn.ysbang.zxing;

public class ScanResult {

    public String result;

    public ScanResult(String result) {
        this.result = result;
    }
}
