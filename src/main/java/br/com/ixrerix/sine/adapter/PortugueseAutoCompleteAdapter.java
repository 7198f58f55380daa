/*
 * Generic autocomplete adapter whose visible rows come from its filter, not from the list handed
 * to the constructor. PortugueseFilter asks the Entity for candidates for the typed text. It keeps
 * those whose normalized text starts with the normalized term. publishResults stores them in
 * resultados, which getCount, getItem and getView read.
 */
package br.com.ixrerix.sine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import br.com.ixrerix.sine.R;
import br.com.ixrerix.sine.Utils;
import br.com.ixrerix.sine.bll.Entity;

import java.util.ArrayList;
import java.util.List;

public class PortugueseAutoCompleteAdapter<T> extends ArrayAdapter<T> implements Filterable{
    private Filter meuFiltro;
    private final Entity<T> entity;
    private LayoutInflater inflater;
    /**
     * Stays null until the first filter result is published, so the adapter reports zero rows
     * before any text is typed.
     */
    private List<T> resultados;

    public PortugueseAutoCompleteAdapter(Context ctx, int textViewResourceId, List<T> textos, Entity<T> entity) {
        super(ctx, textViewResourceId,textos);
        this.entity = entity;
        inflater = LayoutInflater.from(ctx);
        meuFiltro = new PortugueseFilter();
    }

    public int getCount(){
        return resultados != null ? resultados.size() : 0;
    }

    public T getItem(int position){
        // Retorna null quando a posição não existe em resultados
        return resultados != null && resultados.size() > 0 && position < resultados.size() ? resultados.get(position) : null;
    }

    public Filter getFilter(){
        return meuFiltro;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        String texto = getItem(position).toString();
        View view;
        TextView text1;
        view = inflater.inflate(R.layout.adapter_string, parent, false);
        text1 = (TextView) view.findViewById(R.id.text1);
        text1.setText(texto);

        return view;
    }

    private class PortugueseFilter extends Filter
    {
        @Override
        protected FilterResults performFiltering(CharSequence constraint)
        {
            FilterResults filterResults = new FilterResults();
            ArrayList<T> tempList=new ArrayList<T>();
            // A null constraint yields an empty result list rather than null.
            if (constraint != null){

                // The term is trimmed, lowercased and passed through Utils.removeAcentos, and each
                // candidate's text goes through the same lowercase and removeAcentos steps. Typing
                // " Rec " therefore compares the prefix built from "rec" against items such as
                // "Recife". The Entity query itself receives the untrimmed original text.
                String term = Utils.removeAcentos(constraint.toString().trim().toLowerCase());
                for (T p: entity.filtroSelect(constraint.toString(), getContext()))
                {
                    if (Utils.removeAcentos(p.toString().toLowerCase()).startsWith(term))
                        tempList.add(p);
                }
            }
            filterResults.values=tempList;
            filterResults.count=tempList.size();

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint,FilterResults filterResults)
        {
            // performFiltering always returns a list, so resultados is replaced on each pass; an
            // empty list invalidates the data set instead of only signalling a change.
            if (filterResults.values !=null)
            {
                resultados = (ArrayList<T>) filterResults.values;
                if (resultados!=null && resultados.size()>0)
                    notifyDataSetChanged();
                else notifyDataSetInvalidated();
            }
        }
    }

}
