/*
 * Builds a two-level expandable list from two string arrays: each question becomes a group and the
 * answer at the same index becomes that group's only child. Both levels use platform list item
 * layouts and bind the single "text" key to their text1 view.
 */
package com.quavania;

import android.os.Bundle;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The frequently asked questions; a tap on a question shows its answer.
 */
public class FAQ extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.faq);
        String[] questions = getResources().getStringArray(R.array.faq_hdr_array);
        String[] answers = getResources().getStringArray(R.array.faq_dtl_array);
        List<Map<String, String>> groups = new ArrayList<>();
        List<List<Map<String, String>>> children = new ArrayList<>();
        // Questions and answers are paired by index; the answers array needs at least as many
        // entries as the questions array, or answers[i] throws.
        for (int i = 0; i < questions.length; i++) {
            // Singleton maps and lists fit here because each row shows one value and each group
            // has exactly one child.
            groups.add(Collections.singletonMap("text", questions[i]));
            children.add(Collections.singletonList(Collections.singletonMap("text", answers[i])));
        }
        ((ExpandableListView) findViewById(R.id.expand_list)).setAdapter(new SimpleExpandableListAdapter(this,
                groups, android.R.layout.simple_expandable_list_item_1, new String[]{"text"}, new int[]{android.R.id.text1},
                children, android.R.layout.simple_list_item_1, new String[]{"text"}, new int[]{android.R.id.text1}));
    }
}
