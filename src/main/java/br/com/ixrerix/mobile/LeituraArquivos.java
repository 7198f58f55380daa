package br.com.ixrerix.mobile;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class LeituraArquivos {

	
		
	/**
	 * Write File in internal Storage
	 * Escreve uma String em uma arquivo em mem&oacute;ria interna
	 * 
	 * @param app_dados_atuais
	 * @return boolean 
	 */
	public static boolean Escrever(String app_dados_atuais, Context contexto, String nomeArquivo){			
		try{
			FileOutputStream out = contexto.openFileOutput(nomeArquivo, Context.MODE_APPEND);			
			
			out.write((app_dados_atuais).getBytes());
			out.write("\n".getBytes());
			out.flush();
			out.close();				
			return true; 
		}
		catch (Exception e) {		
			EmploLog.e(contexto, e.toString());
			return false;
		}
		
	}
	
	/**
	 * Ler File in internal Storage
	 * Efetua Leitura de um arquivo em mem&oacute;ria interna
	 * 
	 * @param contexto, nomeArquivo
	 * @return String
	 * @throws IOException 
	 * @throws FileNotFoundException 
	 */
	public static String Ler(Context contexto, String nomeArquivo) throws FileNotFoundException, IOException{
		String dados_app="";
		
		File arq = contexto.getFilesDir();
        
        File textfile = new File(arq+"/"+nomeArquivo);
                
        FileInputStream input = contexto.openFileInput(nomeArquivo);
     // Create a new byte array the same size as the file
        byte[] buffer = new byte[(int) textfile.length()];
        input.read(buffer);
        input.close();
        dados_app = new String(buffer);    
        
        return dados_app;
	}
	
	/**
	 * @param contexto, nomeArquivo
	 * parametrizar o contexto e o nome do arquivo a ser apagado
	 * Apagar File in internal Storage
	 */
	public static void Deletar(Context contexto, String nomeArquivo){
		
		File arq = contexto.getFilesDir();
        File textfile = new File(arq+"/"+nomeArquivo);        
        textfile.delete();
	}

}
