/*
 * Builds a multipart/form-data body by hand for Volley. getBody writes one part for each text
 * field from getParams, then one part for each file from getByteData, then the closing boundary,
 * all into a byte buffer. Subclasses override those two methods to supply the content; if they
 * supply neither, the body is just the closing boundary. The boundary is fixed once per request
 * object, so getBodyContentType and getBody always agree on it. The response is passed on
 * unparsed, so the listener reads the status, headers and bytes itself.
 */
package lorvabex.utils.volleyCustom;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A multipart/form-data request: the fields of getParams() and the files of getByteData(). Its response is the
 * raw NetworkResponse.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {
    /**
     * Made from the creation time. The server splits parts on this string, so it must not appear
     * inside any field value or file content.
     */
    private final String boundary = "volley" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> listener;

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    /** The files to send, by field name. */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        // Returns nothing by default, so only text fields are sent unless a subclass overrides
        // this.
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            // Volley's default getParams returns null, which skips the text parts.
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> field : params.entrySet()) {
                    // Each text part is a boundary line, a Content-Disposition header naming the
                    // field, a blank line, the value and a CRLF, all encoded as UTF-8.
                    write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey()
                            + "\"\r\n\r\n" + field.getValue() + "\r\n");
                }
            }
            Map<String, DataPart> files = getByteData();
            if (files != null) {
                for (Map.Entry<String, DataPart> file : files.entrySet()) {
                    DataPart part = file.getValue();
                    // A file part adds the filename and a Content-Type header, taken from
                    // DataPart.getType, before the raw bytes.
                    write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
                            + "\"; filename=\"" + part.getFileName() + "\"\r\nContent-Type: " + part.getType() + "\r\n\r\n");
                    body.write(part.getContent());
                    // The CRLF after the bytes puts the next boundary on its own line.
                    write(body, "\r\n");
                }
            }
            // The trailing "--" marks the end of the whole body.
            write(body, "--" + boundary + "--\r\n");
        } catch (IOException e) {
            // Wrapped because getBody may only throw AuthFailureError; a failed write therefore
            // surfaces to Volley as that error.
            throw new AuthFailureError("multipart body", e);
        }
        return body.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // The whole NetworkResponse is delivered, so the listener parses the bytes itself.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        listener.onResponse(response);
    }

    /** A file: its name, its bytes and its type (from the name's ending). */
    public static class DataPart {
        private final String fileName;
        private final byte[] content;

        public DataPart(String fileName, byte[] content) {
            this.fileName = fileName;
            this.content = content;
        }

        public String getFileName() {
            return fileName;
        }

        public byte[] getContent() {
            return content;
        }

        public String getType() {
            // Lower-casing first means "PHOTO.JPG" gives image/jpeg; "form.pdf" falls through to
            // application/octet-stream.
            String name = fileName.toLowerCase();
            if (name.endsWith(".png")) return "image/png";
            if (name.endsWith(".jpg") || name.endsWith(".jpeg")) return "image/jpeg";
            return "application/octet-stream";
        }
    }
}
