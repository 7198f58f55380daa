/*
 * Robolectric tests for file storage and logging. LeituraArquivos must append each write as a
 * line, read the whole file back and delete it. EmploLog and Log must write files in external
 * storage only after their gravaLog flag is set.
 */
package br.com.ixrerix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ArquivosELogTest {

    /**
     * Both flags are static, so they are turned off after each test to keep logging out of other
     * tests.
     */
    @After
    public void semGravar() {
        EmploLog.gravaLog = false;
        Log.gravaLog = false;
    }

    @Test
    public void leituraArquivosAcrescentaLeEApaga() throws Exception {
        Context contexto = RuntimeEnvironment.getApplication();
        assertTrue(LeituraArquivos.Escrever("primeira", contexto, "dados.txt"));
        assertTrue(LeituraArquivos.Escrever("segunda", contexto, "dados.txt"));
        assertEquals("primeira\nsegunda\n", LeituraArquivos.Ler(contexto, "dados.txt"));
        LeituraArquivos.Deletar(contexto, "dados.txt");
        try {
            LeituraArquivos.Ler(contexto, "dados.txt");
            throw new AssertionError("o arquivo continua lá");
        } catch (FileNotFoundException esperado) {
        }
    }

    @Test
    public void logsGravamNoArmazenamentoExternoSoQuandoPedido() throws Exception {
        File emploLog = new File(Environment.getExternalStorageDirectory(), "EmploLog.log");
        File log = new File(Environment.getExternalStorageDirectory(), "Log.log");
        // This is logged before the flag is set, so no file may exist yet.
        EmploLog.i("Tela", "não gravado");
        assertTrue(!emploLog.exists());

        EmploLog.gravaLog = true;
        Log.gravaLog = true;
        EmploLog.i("Tela", "aberta");
        EmploLog.e("Tela", "falhou", new IllegalStateException("estado"));
        Log.w(RuntimeEnvironment.getApplication(), "aviso");
        String[] linhas = Files.readString(emploLog.toPath()).split("\n");
        // An EmploLog line has tab-separated fields: level letter, yyyy-MM-ddTHH:mm:ss timestamp,
        // tag and message.
        assertTrue(linhas[0].matches("I\t\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d\tTela\taberta"));
        // An error line places the throwable's toString straight after the message, with no
        // separator.
        assertTrue(linhas[1].startsWith("E\t") && linhas[1].endsWith("\tTela\tfalhoujava.lang.IllegalStateException: estado"));
        // Log takes a Context and writes that context's canonical class name as the tag.
        assertTrue(Files.readString(log.toPath()).endsWith("\t" + RuntimeEnvironment.getApplication().getClass().getCanonicalName() + "\taviso\n"));
    }
}
