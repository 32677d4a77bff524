/*
 * Lists employee statuses in a RecyclerView built in code and lets the user pick one. The
 * presenter is injected in onCreate, bound in onStart and unbound in onStop, and while bound it
 * pushes lists through showItems into an adapter sorted by each status's order value. Each row's
 * click casts the host activity to OnEmployeeStatusSelectedListener and passes it that row's
 * status, so a host that lacks this interface fails with a ClassCastException on the first tap.
 */
package com.weltedex.snrd.android.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weltedex.snrd.android.R;
import com.weltedex.snrd.android.ui.activities.BaseActivity;
import com.weltedex.snrd.android.ui.widgets.SortedListAdapter;
import com.weltedex.snrd.entities.model.details.EmployeeStatusType;
import com.weltedex.snrd.presenter.ChooseEmployeeStatusPresenter;
import com.weltedex.snrd.view.EmployeeStatusesView;

import java.util.Comparator;

/**
 * The employee statuses that can be chosen, in their order. A tap reports the status to the host
 * activity, which must implement OnEmployeeStatusSelectedListener.
 */
public class ChooseEmployeeStatusFragment extends Fragment implements EmployeeStatusesView {

    public interface OnEmployeeStatusSelectedListener {
        void onStatusSelected(EmployeeStatusType status);
    }

    /**
     * Set by the component's inject call in onCreate, before onStart binds it.
     */
    ChooseEmployeeStatusPresenter presenter;

    private final SortedListAdapter<EmployeeStatusType, StatusViewHolder> statusAdapter =
            new SortedListAdapter<EmployeeStatusType, StatusViewHolder>(EmployeeStatusType.class, new Comparator<EmployeeStatusType>() {
                @Override
                public int compare(EmployeeStatusType a, EmployeeStatusType b) {
                    // Integer.compare keeps large order values from overflowing as a subtraction
                    // could; statuses with equal order compare as equal.
                    return Integer.compare(a.getOrder(), b.getOrder());
                }
            }) {
                @Override
                public void onBindViewHolder(StatusViewHolder holder, int position) {
                    holder.bindStatus(getItem(position));
                }

                @Override
                public StatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    // getLayoutInflater here is the fragment's own, reached from inside the
                    // anonymous adapter subclass.
                    return new StatusViewHolder(getLayoutInflater(), parent);
                }
            };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((BaseActivity) requireActivity()).getComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list itself is the fragment's whole view; no layout file is inflated for it.
        RecyclerView statuses = new RecyclerView(inflater.getContext());
        statuses.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        statuses.setAdapter(statusAdapter);
        return statuses;
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.bind(this);
    }

    @Override
    public void onStop() {
        // Unbinding before super.onStop means a stopped fragment receives no further lists from
        // the presenter.
        presenter.unbind();
        super.onStop();
    }

    @Override
    public void showItems(Iterable<EmployeeStatusType> items) {
        statusAdapter.clear();
        statusAdapter.replaceAll(items);
    }

    private class StatusViewHolder extends RecyclerView.ViewHolder {
        StatusViewHolder(LayoutInflater inflater, ViewGroup parent) {
            // Inflated with attachToRoot false, because the RecyclerView attaches the row itself.
            super(inflater.inflate(R.layout.item_employee_status, parent, false));
        }

        void bindStatus(EmployeeStatusType status) {
            ((TextView) itemView).setText(status.getName());
            // The listener is set again on every bind, so a recycled row reports the status it
            // currently shows and not an earlier one.
            itemView.setOnClickListener(v ->
                    ((OnEmployeeStatusSelectedListener) requireActivity()).onStatusSelected(status));
        }
    }
}
