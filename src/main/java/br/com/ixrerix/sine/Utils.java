package br.com.ixrerix.sine;

import java.text.Normalizer;

public class Utils {

	/**
	 * Drops accents and turns a single quote into a space, like the replace chain of the
	 * TAB_cidade and TAB_funcao filters, e.g. "São João d'Aliança" gives "Sao Joao d Alianca".
	 */
	public static String removeAcentos(String texto) {
		return Normalizer.normalize(texto, Normalizer.Form.NFD)
				.replaceAll("\\p{InCombiningDiacriticalMarks}", "").replace('\'', ' ');
	}
}
