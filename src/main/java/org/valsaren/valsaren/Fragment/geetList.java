/*
 * Shows the geet entries stored under the Firebase "geet" node as a list sorted by name, and lets
 * the user filter it from the search menu item. A child listener attached in onCreateView adds and
 * removes items in the local list, then hands the whole list to a fresh adapter each time. A
 * restartable timer hides the loading bar once children stop arriving. The listener is removed in
 * onDestroyView, and tapping an item opens GeetDisplay with that item's name.
 */
package org.valsaren.valsaren.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.AlarmClock;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.valsaren.valsaren.Geet;
import org.valsaren.valsaren.GeetAdapter;
import org.valsaren.valsaren.GeetDisplay;
import org.valsaren.valsaren.R;
import org.valsaren.valsaren.addNewGeet;

public class geetList extends Fragment implements GeetAdapter.ListItemClickListener,
        SearchView.OnQueryTextListener {

    FloatingActionButton fab;

    private static final String TAG = geetList.class.getSimpleName();

    private GeetAdapter mGeetAdapter;

    private DatabaseReference databaseReference;
    private ChildEventListener mChildEventListener;

    private FirebaseDatabase mFirebaseDatabase;

    private ArrayList<Geet> geetArrayList;
    private RecyclerView mGeetRecyclerView;
    private CountDownTimer countDownTimer;
    private ProgressBar mGeetLoading;

    private Query mQuery;
    /**
     * Static, so one flag is shared by every instance of this fragment in the process and survives
     * when the fragment is recreated.
     */
    static boolean calledAlready = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_geet_list, container, false);

        setHasOptionsMenu(true);

        fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        mGeetLoading = (ProgressBar) rootView.findViewById(R.id.allGeetLoadingProgressBar);

        //Creating recycler view for the Geet list to display
        mGeetRecyclerView = (RecyclerView) rootView.findViewById(R.id.geetRecyclerView);

        // Recreated on each view creation; the listener then fills it again from the initial
        // children it is sent.
        geetArrayList = new ArrayList<>();

        //Single-column vertical list layout for the geet recycler view
        LinearLayoutManager geetLinearLayoutManager =
                new LinearLayoutManager(getContext());
        mGeetRecyclerView.setLayoutManager(geetLinearLayoutManager);


        // Disk persistence may only be enabled once per process
        if(!calledAlready)
        {
            // Firebase only accepts this call before the database instance is first used, so it
            // runs before getInstance is used for anything else here.
            FirebaseDatabase.getInstance().setPersistenceEnabled(true);
            calledAlready = true;
        }

        mFirebaseDatabase = FirebaseDatabase.getInstance();

        databaseReference = mFirebaseDatabase.getReference().child("geet");

        mQuery = databaseReference.orderByChild("geetName");

        // Hides the progress bar once no new child has arrived for 500 ms
        countDownTimer = new CountDownTimer(500,500) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                mGeetLoading.setVisibility(View.GONE);
            }
        };

        //Attaching database read listener to load and display the geet list
        attachDatabaseReadlistener();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops callbacks that would touch this view's list and RecyclerView. The listener field
        // keeps its object, so a later attach reuses it.
        mQuery.removeEventListener(mChildEventListener);
    }

    /**
     * Shows the button and makes a tap on it open the addNewGeet activity.
     */
    public void addNewGeet()
    {
        fab.setVisibility(View.VISIBLE);
        fab.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(getContext(), addNewGeet.class);
                startActivity(intent);
            }
        });
    }


    private void attachDatabaseReadlistener()
    {
        // The listener and the loading bar are set up only on the first call for this fragment
        // instance. Every call still registers the listener with the query.
        if(mChildEventListener == null)
        {
            mGeetLoading.setVisibility(View.VISIBLE);
            mChildEventListener = new ChildEventListener() {
                @Override
                public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                    Geet geet = dataSnapshot.getValue(Geet.class);
                    geetArrayList.add(geet);
                    countDownTimer.cancel();
                    countDownTimer.start();

                    // The list is re-sorted on each added child using case-sensitive
                    // String.compareTo, so "Zed" comes before "abc" because uppercase letters have
                    // lower code points.
                    Collections.sort(geetArrayList, new Comparator<Geet>() {
                        @Override
                        public int compare(Geet o1, Geet o2) {
                            return o1.getGeetName().compareTo(o2.getGeetName());
                        }
                    });

                    // A new adapter is built over the same list each time rather than notifying
                    // the old one.
                    mGeetAdapter = new GeetAdapter(geetArrayList, geetList.this);
                    mGeetRecyclerView.setAdapter(mGeetAdapter);

                }

                @Override
                public void onChildChanged(DataSnapshot dataSnapshot, String s) {

                }

                @Override
                public void onChildRemoved(DataSnapshot dataSnapshot) {
                    // Removal matches by geetName and drops only the first match. The loop breaks
                    // right after removing so that the for-each iterator never continues over a
                    // changed list, which would throw ConcurrentModificationException.
                    Geet geetRemoved = dataSnapshot.getValue(Geet.class);
                    for(Geet g : geetArrayList){
                        if(g.getGeetName().equals(geetRemoved.getGeetName())) {
                            geetArrayList.remove(geetArrayList.indexOf(g));
                            break;
                        }
                    }
                    mGeetAdapter = new GeetAdapter(geetArrayList, geetList.this);
                    mGeetRecyclerView.setAdapter(mGeetAdapter);
                }

                @Override
                public void onChildMoved(DataSnapshot dataSnapshot, String s) {

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            };
        }
        mQuery.addChildEventListener(mChildEventListener);
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Both the query and the names are lowercased, so matching ignores case.
        final String query = s.toLowerCase();
        final ArrayList<Geet> newList = new ArrayList<>();
        final ArrayList<Geet> newList2 = new ArrayList<>();

        // Names starting with the query come first, other matches after them
        for(Geet g : geetArrayList)
        {
            String name = g.getGeetName().toLowerCase();
            if(name.startsWith(query))
            {
                newList.add(g);
            }
            else if(name.contains(query))
            {
                newList2.add(g);
            }
        }
        newList.addAll(newList2);
        // The adapter is null until the first child has arrived.
        if (mGeetAdapter != null) {
            mGeetAdapter.setFilter(newList);
        }
        return true;
    }

    @Override
    public void onListItemClick(String itemName) {
        Intent intent = new Intent(getContext(), GeetDisplay.class);
        // The name travels under the AlarmClock.EXTRA_MESSAGE key, so the receiving activity has
        // to read that same key.
        intent.putExtra(AlarmClock.EXTRA_MESSAGE,itemName);
        startActivity(intent);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.main_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled = false;
        switch (item.getItemId())
        {
            case R.id.action_search:
                // The query listener is attached only when the search item is selected.
                final SearchView searchView = (SearchView) MenuItemCompat
                        .getActionView(item);
                searchView.setOnQueryTextListener(this);
                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }
}
