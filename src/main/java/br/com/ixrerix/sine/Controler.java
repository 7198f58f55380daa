/*
 * Holds state shared across the app in static fields: the Facebook permission lists to request,
 * the logged-in user's profile, the latest function and city results and a single-permit
 * semaphore.
 */
package br.com.ixrerix.sine;

import br.com.ixrerix.sine.bll.Cidade;
import br.com.ixrerix.sine.bll.Funcao;
import br.com.ixrerix.sine.bll.MiniCurriculo;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Semaphore;

public class Controler {
    // Declarar permissões de acesso às informações do Facebook
    public static List<String> permissoes = Arrays.asList(
            "user_birthday", "email", "user_location", "user_work_history");
    public static List<String> permissoesPublicar = Arrays.asList("publish_actions");
    public static MiniCurriculo userLogado;
    /**
     * Filled by BuscarFuncoes after each search and null until the first one finishes.
     */
    public static List<Funcao> funcao = null;
    public static List<Cidade> cidade = null;

    /**
     * With one permit, only one holder at a time can be between acquire and release.
     */
    public static Semaphore dialog = new Semaphore(1);

}
