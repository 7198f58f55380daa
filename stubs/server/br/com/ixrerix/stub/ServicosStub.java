// Stand-in for the services the app talks to, which can't be had here: the SINE web service
// (under /sine), the error-log service (GravarErro, reached through the JVM's http proxy setting)
// and the e-mail service (EnviarVagaPorEmail). One HTTP server on loopback, port stub.port.
// Curricula, applications, alerts, device tokens, error logs and sent e-mails live in memory;
// vacancies come from stubs/vagas.json; functions and cities are checked against the app's own
// raw lists. Every answer is computed from the request.
package br.com.ixrerix.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ServicosStub {

    public static final int TAMANHO_PAGINA = 10;

    private static ServicosStub instance;

    private final List<JSONObject> vagas = new ArrayList<>();
    private final Set<String> funcoes = new HashSet<>();
    private final Set<String> cidades = new HashSet<>();

    public final Map<String, JSONObject> curriculos = new LinkedHashMap<>();
    public final Map<String, Set<Integer>> candidaturas = new HashMap<>();
    public final Map<String, List<JSONObject>> alertas = new HashMap<>();
    public final Map<String, JSONObject> tokens = new HashMap<>();
    public final List<JSONObject> errosGravados = new ArrayList<>();
    public final List<String> emailsEnviados = new ArrayList<>();
    private int proximoAlerta = 1;

    /** Starts the server once per JVM, on the port the app's settings name; clears its data. */
    public static synchronized ServicosStub start() throws Exception {
        if (instance == null) {
            instance = new ServicosStub();
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                    Integer.getInteger("stub.port", 8089)), 0);
            server.createContext("/", instance::atende);
            server.start();
        }
        instance.limpa();
        return instance;
    }

    private ServicosStub() throws Exception {
        Path base = Paths.get(System.getProperty("stub.data", "."));
        JSONArray lista = new JSONObject(Files.readString(base.resolve("stubs/vagas.json"))).getJSONArray("vagas");
        for (int i = 0; i < lista.length(); i++)
            vagas.add(lista.getJSONObject(i));
        for (String linha : Files.readAllLines(base.resolve("src/main/res/raw/funcoes.txt")))
            funcoes.add(normaliza(linha));
        for (String linha : Files.readAllLines(base.resolve("src/main/res/raw/cidades.txt")))
            cidades.add(normaliza(linha.split(";")[0]));
    }

    private synchronized void limpa() {
        curriculos.clear();
        candidaturas.clear();
        alertas.clear();
        tokens.clear();
        errosGravados.clear();
        emailsEnviados.clear();
    }

    private void atende(HttpExchange troca) throws IOException {
        String corpo = new String(troca.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String caminho = troca.getRequestURI().getPath();
        String resposta;
        int status = 200;
        try {
            synchronized (this) {
                if (caminho.endsWith("/EnviarVagaPorEmail"))
                    resposta = enviarEmail(troca.getRequestURI().getRawQuery(), new JSONArray(corpo)).toString();
                else
                    resposta = responde(caminho.substring(caminho.lastIndexOf('/') + 1), new JSONObject(corpo)).toString();
            }
        } catch (Exception e) {
            status = e instanceof IllegalArgumentException ? 404 : 400;
            resposta = "{\"erro\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
        }
        byte[] bytes = resposta.getBytes(StandardCharsets.UTF_8);
        troca.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        troca.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = troca.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject responde(String metodo, JSONObject req) throws Exception {
        String email = req.optString("e");
        JSONObject cv = curriculos.get(email);
        switch (metodo) {
            case "Logar":
            case "Candidatar":
                // Both need the curriculum of e (2 when there is none) and its birth date (0 when
                // dn differs).
                if (cv == null)
                    return status(2);
                if (!mesmoDia(cv.getString("dn"), req.optString("dn")))
                    return status(0);
                if (metodo.equals("Logar"))
                    return status(1).put("e", email).put("dn", cv.getString("dn"));
                return status(candidaturas.computeIfAbsent(email, k -> new LinkedHashSet<>()).add(req.getInt("v")) ? 1 : 4);
            case "RecuperarCurriculo":
                return cv == null ? status(0) : new JSONObject(cv.toString());
            case "CadastrarUsuario":
                return cadastrar(req);
            case "PesquisarVagasV2":
                return pesquisar(req);
            case "PesquisaSalarial":
                return pesquisaSalarial(req.optString("f"));
            case "ListarCandidaturas": {
                JSONArray lista = new JSONArray();
                for (JSONObject vaga : vagas)
                    if (candidaturas.getOrDefault(email, Set.of()).contains(vaga.getInt("v")))
                        lista.put(vaga);
                return status(lista.length() == 0 ? 2 : 1).put("v", lista);
            }
            case "AlertaVagas":
                return status(1).put("a", new JSONArray(alertas.getOrDefault(email, List.of())));
            case "AdicionarAlerta":
                alertas.computeIfAbsent(email, k -> new ArrayList<>())
                        .add(new JSONObject().put("v", proximoAlerta++).put("f", req.optString("f")).put("c", req.optString("c")));
                return status(1);
            case "RemoveAlerta":
                return status(alertas.getOrDefault(email, new ArrayList<>()).removeIf(a -> a.optInt("v") == req.optInt("i")) ? 1 : 2);
            case "CadastraToken":
                tokens.put(req.getString("i"), req);
                return status(1);
            case "ListaDeVagasImei": {
                JSONObject token = tokens.get(req.optString("i"));
                JSONArray lista = new JSONArray();
                for (JSONObject vaga : vagas)
                    for (JSONObject alerta : alertas.getOrDefault(token == null ? "" : token.getString("e"), List.of())) {
                        String[] cidadeUf = alerta.getString("c").split("/");
                        if (casa(vaga, alerta.getString("f"), cidadeUf[0], cidadeUf.length > 1 ? cidadeUf[1] : "")) {
                            lista.put(vaga);
                            break;
                        }
                    }
                return new JSONObject().put("v", lista);
            }
            case "ListaDeVagas": {
                Set<Integer> ids = new HashSet<>();
                JSONArray pedidas = req.getJSONArray("v");
                for (int i = 0; i < pedidas.length(); i++)
                    ids.add(pedidas.getInt(i));
                JSONArray lista = new JSONArray();
                for (JSONObject vaga : vagas)
                    if (ids.contains(vaga.getInt("v")))
                        lista.put(vaga);
                return new JSONObject().put("v", lista);
            }
            case "GravarErro":
                errosGravados.add(req);
                return status(1);
            default:
                throw new IllegalArgumentException("Método desconhecido: " + metodo);
        }
    }

    private JSONObject cadastrar(JSONObject req) throws Exception {
        if (!funcoes.contains(normaliza(req.optString("f"))))
            return status(5);
        if (!cidades.contains(normaliza(req.optString("ci"))))
            return status(6);
        String email = req.getString("e");
        JSONObject doCpf = null;
        for (JSONObject cv : curriculos.values())
            if (cv.getString("c").equals(req.getString("c")))
                doCpf = cv;
        JSONObject doEmail = curriculos.get(email);
        if (doCpf == null && doEmail != null && !mesmoDia(doEmail.getString("dn"), req.getString("dn")))
            return status(0);
        if (doCpf != null)
            curriculos.remove(doCpf.getString("e"));
        curriculos.put(email, new JSONObject(req.toString()));
        return status(doCpf != null ? 2 : 1);
    }

    private JSONObject pesquisar(JSONObject req) throws Exception {
        List<JSONObject> encontradas = new ArrayList<>();
        for (JSONObject vaga : vagas)
            if (casa(vaga, req.optString("f"), req.optString("c"), req.optString("uf")))
                encontradas.add(vaga);
        int inicio = (Integer.parseInt(req.getString("p")) - 1) * TAMANHO_PAGINA;
        int fim = Math.min(inicio + TAMANHO_PAGINA, encontradas.size());
        return new JSONObject().put("v", new JSONArray(inicio < fim ? encontradas.subList(inicio, fim) : List.of()))
                .put("p", fim < encontradas.size());
    }

    /**
     * From the salaries of the vacancies of function f: tr (Trainee) the lowest, jr (Júnior) the lower
     * quartile, pl (Pleno) the median, sr (Sênior) the upper quartile, ms (Master) the highest. No
     * keys when none of them has a salary.
     */
    private JSONObject pesquisaSalarial(String funcao) throws Exception {
        List<Double> salarios = new ArrayList<>();
        for (JSONObject vaga : vagas) {
            double salario = Double.parseDouble(vaga.optString("s", "0"));
            if (salario > 0 && casa(vaga, funcao, "", ""))
                salarios.add(salario);
        }
        Collections.sort(salarios);
        JSONObject resposta = new JSONObject();
        String[] niveis = {"tr", "jr", "pl", "sr", "ms"};
        for (int i = 0; i < niveis.length && !salarios.isEmpty(); i++) {
            double posicao = (salarios.size() - 1) * i / 4.0;
            int abaixo = (int) posicao;
            int acima = Math.min(abaixo + 1, salarios.size() - 1);
            resposta.put(niveis[i], salarios.get(abaixo) + (posicao - abaixo) * (salarios.get(acima) - salarios.get(abaixo)));
        }
        return resposta;
    }

    /** An empty filter matches all; function and city ignore case and accents. */
    private static boolean casa(JSONObject vaga, String funcao, String cidade, String uf) {
        String[] cidadeUf = vaga.optString("c").split("/");
        return (funcao.isEmpty() || normaliza(vaga.optString("f")).equals(normaliza(funcao)))
                && (cidade.isEmpty() || normaliza(cidadeUf[0]).equals(normaliza(cidade)))
                && (uf.isEmpty() || cidadeUf[1].equalsIgnoreCase(uf));
    }

    private JSONArray enviarEmail(String query, JSONArray amigos) throws Exception {
        Map<String, String> params = new HashMap<>();
        for (String par : query.split("&")) {
            String[] nomeValor = par.split("=", 2);
            params.put(nomeValor[0], nomeValor.length > 1 ? URLDecoder.decode(nomeValor[1], StandardCharsets.UTF_8) : "");
        }
        for (int i = 0; i < amigos.length(); i++) {
            String mensagem = "Para " + amigos.getString(i) + ": " + params.get("nmeIndicador") + " ("
                    + params.get("emailIndicador") + ") indica a vaga " + params.get("idVaga");
            emailsEnviados.add(mensagem);
            System.out.println("[e-mail] " + mensagem);
        }
        return amigos;
    }

    private static JSONObject status(int s) throws Exception {
        return new JSONObject().put("s", s);
    }

    private static boolean mesmoDia(String a, String b) {
        return a.length() >= 10 && b.length() >= 10 && a.substring(0, 10).equals(b.substring(0, 10));
    }

    static String normaliza(String texto) {
        return Normalizer.normalize(texto.trim(), Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase();
    }
}
