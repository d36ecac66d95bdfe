package quatenix.next;

import static com.quatenix.android.filter.FilterException.ERROR_SN3PDF_ENCRYPTED_PDF;
import static com.quatenix.android.filter.FilterException.ERROR_SN3PDF_ERROR_READING_PDF_HEADER;
import static com.quatenix.android.filter.FilterException.ERROR_SN3PDF_FILTER_M_FILTERING_FAILURE;
import static com.quatenix.android.filter.FilterException.ERROR_SN3PDF_OPEN_INPUT_STREAM;
import static com.quatenix.android.filter.FilterException.ERROR_SN3PDF_READING_XREF;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.text.PDFTextStripper;

/**
 * STAND-IN for the native document filter library that devices link, which can't be had here.
 * Plain-text formats are read as UTF-8 text and PDF goes through PDFBox; any other format fails.
 * A failure's message ends in "(ERROR : n)" with the filter's code where one fits, as the native
 * library reports it.
 */
public class JFilter {
	private static final String[] TEXT_EXTENSIONS = { "txt", "xml", "htm", "html", "eml", "mht" };

	/**
	 * Returns the file's text, cut at textLimit characters; a PDF's text is taken from its first
	 * pageLimit pages.
	 */
	public String sn3_jni_filter_page_limit(String path, int pageLimit, int textLimit) throws Exception {
		String name = new File(path).getName().toLowerCase(Locale.US);
		String extension = name.substring(name.lastIndexOf('.') + 1);
		String text;
		if (Arrays.asList(TEXT_EXTENSIONS).contains(extension)) {
			text = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
		} else if (extension.equals("pdf")) {
			text = pdfText(path, pageLimit);
		} else {
			throw new Exception("unsupported format: " + extension);
		}
		return text.length() > textLimit ? text.substring(0, textLimit) : text;
	}

	private String pdfText(String path, int pageLimit) throws Exception {
		byte[] header = new byte[5];
		int read;
		try (InputStream in = new FileInputStream(path)) {
			read = in.read(header);
		} catch (IOException e) {
			throw error("can't open " + path, ERROR_SN3PDF_OPEN_INPUT_STREAM);
		}
		if (read < header.length || !new String(header, StandardCharsets.US_ASCII).equals("%PDF-")) {
			throw error("no PDF header in " + path, ERROR_SN3PDF_ERROR_READING_PDF_HEADER);
		}
		PDDocument document;
		try {
			document = Loader.loadPDF(new File(path));
		} catch (InvalidPasswordException e) {
			throw error("encrypted PDF " + path, ERROR_SN3PDF_ENCRYPTED_PDF);
		} catch (IOException e) {
			throw error("can't read PDF " + path + ": " + e.getMessage(), ERROR_SN3PDF_READING_XREF);
		}
		try {
			PDFTextStripper stripper = new PDFTextStripper();
			stripper.setEndPage(pageLimit);
			return stripper.getText(document);
		} catch (IOException e) {
			throw error("filtering failed for " + path, ERROR_SN3PDF_FILTER_M_FILTERING_FAILURE);
		} finally {
			document.close();
		}
	}

	private static Exception error(String message, int code) {
		return new Exception(message + " (ERROR : " + code + ")");
	}
}
