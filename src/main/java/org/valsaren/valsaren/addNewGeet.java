/*
 * Form screen that writes a new Geet record under the database node "geet". The addNewGeet handler
 * first checks that name, category and language are not blank. If they pass, it builds a Geet from
 * all seven inputs, pushes it under a generated key and clears the form. Otherwise it shows a
 * Snackbar asking for the required fields. The English, native, meaning and URL inputs are
 * optional.
 */
package org.valsaren.valsaren;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class addNewGeet extends AppCompatActivity {
    private static final String TAG = addNewGeet.class.getSimpleName();
    EditText mName;
    EditText mCatogory;
    EditText mLanguage;
    EditText mGeetEng;
    EditText mGeetNative;
    EditText mGeetMeaning;
    EditText mUrl;
    
    private FirebaseDatabase mFirebaseDatabase;
    private DatabaseReference databaseReference;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_geet);
        setTitle("New Geet");
        
        mName= (EditText) findViewById(R.id.etName);
        mCatogory=(EditText) findViewById(R.id.etCat);
        mLanguage= (EditText) findViewById(R.id.etLang);
        mGeetEng=(EditText) findViewById(R.id.etmEng);
        mGeetNative= (EditText) findViewById(R.id.etmNative);
        mGeetMeaning=(EditText) findViewById(R.id.etmMeaning);
        mUrl=(EditText) findViewById(R.id.etUrl);
        
        mFirebaseDatabase=FirebaseDatabase.getInstance();
        // This is the same "geet" node that GeetDisplay queries through getReference("geet").
        databaseReference=mFirebaseDatabase.getReference().child("geet");
    }
    
    private String  geetAudioUrlCreator(){
        String storageDirectory="";
        if(mUrl.getText().toString().trim().length() != 0){
            storageDirectory="gs://sample-bucket.example/geet_Audio/"+mUrl.getText().toString()
                    .trim();
        }

        return storageDirectory;
        
    }
    
    public void addNewGeet(View view) {
        if (textViewCheck()){
        
            // Name, category and language are trimmed; the three text bodies keep their whitespace
            // exactly as typed.
            Geet geet=new Geet(mName.getText().toString().trim(),
                    mCatogory.getText().toString().trim(),
                    mLanguage.getText().toString().trim(),
                    mGeetEng.getText().toString(),
                    mGeetNative.getText().toString(),
                    mGeetMeaning.getText().toString(),
                    geetAudioUrlCreator()
            );
            // push() creates a unique, time-ordered child key; the Task returned by setValue is
            // not observed, so the form clears and the Snackbar appears without waiting for the
            // write.
            databaseReference.push().setValue(geet);
            mName.setText("");
            mCatogory.setText("");
            mLanguage.setText("");
            mGeetEng.setText("");
            mGeetNative.setText("");
            mGeetMeaning.setText("");
            mUrl.setText("");
            
            Snackbar.make(view, "New Geet Added", Snackbar.LENGTH_SHORT)
                    .setAction("Action", null).show();
        }
        else {
            Snackbar.make(view, "Enter All the Required Field", Snackbar.LENGTH_LONG )
                    .setAction("Action", null).show();
        }
        
        
    }
    
    /**
     * Checks name, then category, then language, and logs only the first blank one; returns true
     * only when all three hold non-whitespace text.
     */
    private boolean textViewCheck(){
        boolean check=false;
        if(mName.getText().toString().trim().length() == 0){
            Log.v(TAG, "Error in Name:");
        }
        else if(mCatogory.getText().toString().trim().length() == 0){
            Log.v(TAG, "Error in mCatogory:");
        }
        else if(mLanguage.getText().toString().trim().length() == 0){
            Log.v(TAG, "Error in mLanguage:");
        }
        else  check=true;
        return check;
    }
}
