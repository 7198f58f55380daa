/*
 * Runs DAO against a real SQLite table under Robolectric. Contato shows what an Entity provides:
 * its table name, its columns in cursor order, ContentValues for writes and a getter marked as the
 * key. DB.configuration is set before the DAO is built and gives the database name, version and
 * create statement.
 */
package br.com.ixrerix.mobile.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.ixrerix.mobile.bll.Entity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {

    /** A caller's entity: a contact keyed by id. */
    public static class Contato extends Entity {
        private int id;
        private String nome;

        public Contato() {
        }

        Contato(int id, String nome) {
            this.id = id;
            this.nome = nome;
        }

        /**
         * Marks the getter whose value keys the row in the id column.
         */
        @KeyCollumn(dataBaseField = "id")
        public int getId() {
            return id;
        }

        @Override
        public ContentValues getContentValues() {
            ContentValues values = new ContentValues();
            values.put("id", id);
            values.put("nome", nome);
            return values;
        }

        @Override
        public String[] getAllColumnsName() {
            // Must list columns in the order loadFromCursor reads them by index: id, then nome.
            return new String[] { "id", "nome" };
        }

        @Override
        public String getTableName() {
            return "contato";
        }

        @Override
        public void loadFromCursor(Cursor cursor) {
            id = cursor.getInt(0);
            nome = cursor.getString(1);
        }
    }

    /**
     * Ends each name with a semicolon, so the assertions also check the order of the rows
     * returned.
     */
    private static String nomes(ArrayList<Contato> contatos) {
        StringBuilder nomes = new StringBuilder();
        for (Contato contato : contatos)
            nomes.append(contato.nome).append(';');
        return nomes.toString();
    }

    @Test
    public void daoGravaLeAtualizaEApagaAsLinhasDaEntidade() {
        DB.configuration = new DBConfiguration() {
            public String getDataBaseName() { return "agenda"; }
            public int getDatabaseVersion() { return 1; }
            public void createDatabase(SQLiteDatabase db) {
                db.execSQL("create table contato (id integer primary key, nome text)");
            }
        };
        DAO<Contato> dao = new DAO<Contato>(RuntimeEnvironment.getApplication(), Contato.class);
        dao.insert(new Contato(1, "Ana"));
        dao.insert(new Contato(2, "Bia"));
        // Key 3 is new and is inserted. Key 1 already exists, so its row is replaced, which leaves
        // three rows.
        dao.insertOrUpdate(new Contato(3, "Caio"));
        dao.insertOrUpdate(new Contato(1, "Ana Souza"));
        assertEquals("Ana Souza;Bia;Caio;", nomes(dao.getAll()));
        assertEquals("Bia;", nomes(dao.listByField("nome", "Bia")));
        // listByField also takes a raw where clause with ? arguments. Given one column and one
        // value, it matches by equality.
        assertEquals("Bia;Caio;", nomes(dao.listByField("id > ? and nome <> ?", new String[] { "1", "Ana" })));
        assertEquals("Caio", dao.getByField("nome like ?", new String[] { "C%" }).nome);
        assertNull(dao.getByField("nome = ?", new String[] { "Duda" }));
        assertEquals("Bia", dao.getForKey(2).nome);

        dao.update(new Contato(2, "Beatriz"));
        // After the update, key 2 reads Beatriz, and the order clause sorts the names in
        // descending order.
        assertEquals("Caio;Beatriz;Ana Souza;", nomes(dao.listByOrder("nome desc")));
        // A row can be deleted through the key of a partly filled entity or by a column value.
        dao.delete(new Contato(3, null));
        dao.deleteByField("nome", "Beatriz");
        assertEquals("Ana Souza;", nomes(dao.getAll()));
        assertNull(dao.getForKey(3));
    }
}
