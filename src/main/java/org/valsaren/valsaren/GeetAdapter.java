package org.valsaren.valsaren;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.ArrayList;

/**
 * Lists geets and gives the fast-scroll bar a one-letter label for each row.
 */
public class GeetAdapter extends RecyclerView.Adapter<GeetAdapter.GeetViewHolder> implements FastScrollRecyclerView.SectionedAdapter{
    private ArrayList<Geet> geetArrayList;
    private final ListItemClickListener mOnClickListener;

    @Override
    @NonNull
    public String getSectionName(int position) {

        // The label is the first character of the name, so every name must be non-empty or
        // substring throws.
        return geetArrayList.get(position).getGeetName().substring(0,1);
    }
    public interface ListItemClickListener {
        void onListItemClick(String itemName);
    }
    
    /**
     * Keeps the caller's list itself, not a copy, until setFilter replaces it.
     */
    public GeetAdapter(ArrayList<Geet> geetArrayList, ListItemClickListener listener) {
       this.geetArrayList = geetArrayList;
       mOnClickListener = listener;
    }
    
    /**
     * Cache of the children views for a list item.
     */
    public class GeetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView mGeetNameTV;
        TextView mGeetLanguageTV;
        TextView mGeetCategoryTV;
        ImageView mAudioAvalable;
        
        
        /**
         * Constructor for our ViewHolder. Within this constructor, we get a reference to our
         * TextViews and set an onClickListener to listen for clicks. Those will be handled in the
         * onClick method below.
         */
        public GeetViewHolder(View itemView) {
            super(itemView);
    
            mGeetNameTV = (TextView) itemView.findViewById(R.id.geetNameTV);
            mGeetLanguageTV = (TextView) itemView.findViewById(R.id.geetLanguageTV);
            mGeetCategoryTV = (TextView) itemView.findViewById(R.id.geetCategoryTV);
            mAudioAvalable=(ImageView) itemView.findViewById(R.id.audioAvalable);
            itemView.setOnClickListener(this);
        }
        
        /**
         * Visibility is reset before the check because holders are recycled. Without it, a row
         * with no audio could keep the icon from an earlier row.
         */
        public void bind(Geet geet){
            mGeetNameTV.setText(geet.getGeetName());
            mGeetCategoryTV.setText(geet.getCategory());
            mGeetLanguageTV.setText(geet.getLanguage());
            mAudioAvalable.setVisibility(View.INVISIBLE);
            // A null or empty URL both mean the geet has no audio.
            if(geet.getGeetUrl() != null && geet.getGeetUrl().length() != 0){
                mAudioAvalable.setVisibility(View.VISIBLE);
            }
        }
    
        /**
         * This gets called by the child views during a click. We fetch the name of the geet that
         * has been selected, and then call the onClick handler registered with this adapter,
         * passing that name.
         * @param v the View that was clicked
         */
        @Override
        public void onClick(View v) {
            // Passes the name as shown in the row, not the Geet object, so the listener gets only
            // the name.
            mOnClickListener.onListItemClick(mGeetNameTV.getText().toString());
        }
    }
    
    @Override
    public GeetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        int layoutForListItem = R.layout.geet_list_item;
        LayoutInflater inflater = LayoutInflater.from(context);
        // RecyclerView adds the row itself. Passing the parent only supplies the layout params.
        boolean shouldAttachToParentImmediately = false;
        
        View view = inflater.inflate(layoutForListItem, parent, shouldAttachToParentImmediately);
        GeetViewHolder viewHolder = new GeetViewHolder(view);
        
        return viewHolder;
    }
    
    @Override
    public void onBindViewHolder(GeetViewHolder holder, int position) {
        holder.bind(geetArrayList.get(position));
    }
    
    @Override
    public int getItemCount() {
        return geetArrayList.size();
    }
    /**
     * Copies newList into a fresh list, so later changes to newList do not reach the adapter. All
     * rows are then redrawn.
     */
    public void setFilter(ArrayList<Geet> newList){
        geetArrayList=new ArrayList<>();
        geetArrayList.addAll(newList);
        notifyDataSetChanged();
    }


}
