/*
 * Shows each Funcao in a list as a single line of text, using the adapter_string layout and the
 * item's toString value.
 */
package br.com.ixrerix.sine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.ixrerix.sine.R;
import br.com.ixrerix.sine.bll.Funcao;

import java.util.List;

public class FuncaoAdapter extends ArrayAdapter<Funcao> {

    private LayoutInflater inflater;

    public FuncaoAdapter(Context ctx, List<Funcao> objects) {
        super(ctx, R.layout.adapter_string, objects);
        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call, ignoring convertView, and text1 gets the item's
        // toString text.
        String texto = getItem(position).toString();
        View view;
        TextView text1;
        view = inflater.inflate(R.layout.adapter_string, parent, false);
        text1 = (TextView) view.findViewById(R.id.text1);
        text1.setText(texto);

        return view;
    }
}
