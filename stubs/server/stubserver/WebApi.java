// Stand-in for the LinkPharm shop API server, used by tests and the start command; not the real server.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Web documents the app's web pages link to: a leaflet page, its PDF, and a withdrawn PDF that answers HTTP 404. */
class WebApi {

    static final String LEAFLET_PDF = "lyh/web/doc/leaflet.pdf";

    private final ShopState state;

    private WebApi(ShopState state) {
        this.state = state;
    }

    static void register(ShopServer server, ShopState state) {
        WebApi api = new WebApi(state);
        server.route("lyh/web/doc/leaflet.html", api::leafletPage);
        server.route(LEAFLET_PDF, api::leafletPdf);
        server.route("lyh/web/doc/withdrawn.pdf", api::withdrawnPdf);
    }

    /** No keys. An HTML page titled 用药说明书 linking to the PDF, to the service phone (tel:) and to the privacy page. */
    Reply leafletPage(Call c) {
        return Reply.page("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>用药说明书</title></head><body>"
                + "<p><a href=\"" + state.withBase("{base}" + LEAFLET_PDF) + "\">说明书 PDF</a></p>"
                + "<p><a href=\"tel:" + state.configValue("LYH_SERVICE_PHONE") + "\">联系客服</a></p>"
                + "<p><a href=\"" + state.configValue("LYH_PRIVACY_POLICY_URL") + "\">隐私政策</a></p></body></html>");
    }

    /** No keys. A two-page PDF (application/pdf). */
    Reply leafletPdf(Call c) {
        return Reply.raw(200, "application/pdf", pdf("LinkPharm leaflet, page 1", "LinkPharm leaflet, page 2"));
    }

    /** No keys. HTTP 404, as for a document taken down. */
    Reply withdrawnPdf(Call c) {
        return Reply.raw(404, "text/plain; charset=utf-8", "文件已下架".getBytes(StandardCharsets.UTF_8));
    }

    /** A small valid PDF, one line of ASCII text a page, with its cross-reference table. */
    static byte[] pdf(String... pages) {
        List<String> objects = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages.length; i++) {
            kids.append(4 + 2 * i).append(" 0 R ");
        }
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages.length + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        for (int i = 0; i < pages.length; i++) {
            String text = "BT /F1 18 Tf 72 760 Td (" + pages[i] + ") Tj ET";
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (5 + 2 * i) + " 0 R >>");
            objects.add("<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream");
        }
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.size(); i++) {
            xref.append(String.format("%010d 00000 n \n", out.length()));
            out.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int start = out.length();
        out.append(xref).append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
