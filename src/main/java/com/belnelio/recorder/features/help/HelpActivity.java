/*
 * Shows the user's support requests and opens the comments of the tapped one, or the contact form
 * for a new one. The list is reloaded from ZendeskManager on every resume; the subjects fill the
 * adapter and the matching Request objects are kept in a parallel list. Row clicks and the status
 * line look up that list by position.
 */
package com.belnelio.recorder.features.help;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnelio.recorder.R;
import com.belnelio.recorder.features.help.zendesk.ZendeskManager;
import com.zendesk.sdk.model.request.Request;
import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Help hub: lists the user's support requests, opens a request's comments, and starts a new
 * request through the contact form.
 */
public class HelpActivity extends AppCompatActivity {

    /**
     * Kept in the same order as the adapter, so position i in the list view is requests.get(i);
     * onSuccess keeps both in step.
     */
    private final List<Request> requests = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView emptyView;

    public static void start(Context context) {
        context.startActivity(new Intent(context, HelpActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.help_title);

        ListView requestsList = findViewById(R.id.activity_help_requests);
        emptyView = findViewById(R.id.activity_help_empty);
        // The base adapter puts each subject in text1 of the two-line row; getView below fills
        // text2.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_2, android.R.id.text1, new ArrayList<String>()) {
            @Override
            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ((TextView) view.findViewById(android.R.id.text2)).setText(requests.get(position).getStatus());
                return view;
            }
        };
        requestsList.setAdapter(adapter);
        // The empty view appears while the adapter has no rows, including before the first fetch
        // returns.
        requestsList.setEmptyView(emptyView);
        requestsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Request request = requests.get(position);
                HelpSingleRequestCommentsActivity.launchWithDetails(HelpActivity.this, request.getId(),
                        request.getStatus(), request.getSubject());
            }
        });
        findViewById(R.id.activity_help_new_request).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactUsActivity.start(HelpActivity.this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every return, so a request created on the contact form shows at once.
        ZendeskManager.getInstance(this).fetchRequests(new ZendeskCallback<List<Request>>() {
            @Override
            public void onSuccess(List<Request> result) {
                // Both lists are cleared before refilling, so repeated resumes do not duplicate
                // rows.
                requests.clear();
                requests.addAll(result);
                adapter.clear();
                for (Request request : result) {
                    adapter.add(request.getSubject());
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                // On error the previous rows stay, and the reason is shown as a toast.
                Toast.makeText(HelpActivity.this, error.getReason(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow just finishes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
