package br.com.ixrerix.mobile;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date, text and stack helpers shared by the library and the app.
 */
public class Util {

	public static String getStack(Throwable t) {
		StringWriter sw = new StringWriter();
		t.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}

	public static Date retornaDataCorrente() {
		return new Date();
	}

	/**
	 * The form the SINE service takes and echoes in "dn", e.g. 1990-03-25T00:00:00.
	 */
	public static String retornaDatacomT(Date data) {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(data);
	}

	public static Date StringtoDate(String data) {
		return StringtoDate(data, "yyyy-MM-dd'T'HH:mm:ss");
	}

	/**
	 * Null for null, empty or unparsable text.
	 */
	public static Date StringtoDate(String data, String pattern) {
		try {
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			format.setLenient(false);
			return format.parse(data);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * ddMMyyyy, as a DateTextEdit masks back to dd/MM/yyyy; "" for null.
	 */
	public static String retornaDataSemBarra(Date data) {
		return data == null ? "" : new SimpleDateFormat("ddMMyyyy").format(data);
	}

	/**
	 * The day as yyyyMMdd, e.g. 20261216.
	 */
	public static int dateToInt(Date data) {
		return Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(data));
	}

	public static Date intToDate(int data) {
		return StringtoDate(String.valueOf(data), "yyyyMMdd");
	}

	/**
	 * Keeps letters and digits only, e.g. "123.456.789-09" gives "12345678909".
	 */
	public static String removerEspeciaisEspaco(String texto) {
		return texto.replaceAll("[^\\p{L}\\p{N}]", "");
	}

	public static TipoAplicacao converteString(String tipo) {
		return TipoAplicacao.valueOf(tipo.trim().toUpperCase());
	}
}
