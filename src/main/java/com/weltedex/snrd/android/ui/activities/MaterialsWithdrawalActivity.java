package com.weltedex.snrd.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weltedex.snrd.android.R;
import com.weltedex.snrd.android.ui.widgets.TaskMaterialAdapter;
import com.weltedex.snrd.entities.model.Material;
import com.weltedex.snrd.entities.model.Task;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Asks how much of each material a task used before it is finished ("FinishTask" true) or
 * cancelled. Each row shows the amount used over the amount planned, starting at the planned one;
 * a tap edits it. Confirming returns the amounts per material id under "Materials".
 */
public class MaterialsWithdrawalActivity extends BaseActivity {

    private ArrayList<Material> materials;
    private TaskMaterialAdapter adapter;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_materials_withdrawal);
        getComponent().inject(this);
        setUpToolbar(findViewById(R.id.toolbar));
        materials = (ArrayList<Material>) getIntent().getSerializableExtra("Materials");
        for (Material material : materials) {
            if (material.getUsedAmount() == null) {
                material.setUsedAmount(material.getPlanAmount());
            }
        }
        // The adapter shows the used amount of a finished or failed task, which this one is about
        // to be.
        Task task = new Task(null);
        task.setStatus(getIntent().getBooleanExtra("FinishTask", true) ? Task.Status.Done : Task.Status.Failed);
        adapter = new TaskMaterialAdapter(task, materials, (a, b) -> Long.compare(a.getId(), b.getId())) {
            @Override
            public void onBindViewHolder(MaterialViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                Material material = getItem(position);
                holder.itemView.setOnClickListener(v -> editAmount(material));
            }
        };
        RecyclerView listView = findViewById(R.id.material_list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(adapter);
        findViewById(R.id.materials_confirm).setOnClickListener(v -> {
            HashMap<Long, BigDecimal> used = new HashMap<>();
            for (Material material : materials) {
                used.put(material.getId(), material.getUsedAmount());
            }
            setResult(RESULT_OK, new Intent().putExtra("Materials", used));
            finish();
        });
    }

    /**
     * A text that is not a number leaves the amount as it was.
     */
    private void editAmount(Material material) {
        EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        input.setText(material.getUsedAmount().toPlainString());
        new AlertDialog.Builder(this)
                .setTitle(material.getName())
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    try {
                        material.setUsedAmount(new BigDecimal(input.getText().toString()));
                        adapter.notifyDataSetChanged();
                    } catch (NumberFormatException e) {
                        // kept as it was
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
