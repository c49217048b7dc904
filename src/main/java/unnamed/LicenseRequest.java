/*
 * Sends URL-encoded form data by HTTP POST and copies the response body into a temporary file that
 * is deleted on exit.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Posts the registration form to the registration server and saves its answer, the license file,
 * to a temporary file.
 */
final class LicenseRequest {
    private final URL url;
    private final String formData;

    LicenseRequest(URL url, String formData) {
        this.url = url;
        this.formData = formData;
    }

    File download() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The request body is written and closed before getInputStream, which completes the
        // request and reads the response.
        OutputStream out = connection.getOutputStream();
        try {
            out.write(formData.getBytes("UTF-8"));
        } finally {
            out.close();
        }

        // An empty response gives an empty file, which LicenseValidator.loadFile treats as no
        // license.
        File file = File.createTempFile("license", ".lic");
        file.deleteOnExit();
        InputStream in = connection.getInputStream();
        try {
            // REPLACE_EXISTING is needed because createTempFile has already created the file.
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } finally {
            in.close();
        }
        return file;
    }
}
