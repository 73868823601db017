/*
 * Collects feedback made of checked question tags, a free-text question capped at 500 characters
 * and an optional email, and sends it through DataRepository. The checked-tag state lives in
 * FeedbackManager's static calls and is shared by the tag adapter, updateSubmitButton and the
 * submit handler. It is cleared each time the screen is created. Every question edit, email edit
 * and tag click recomputes the submit button. When all three inputs are blank, submit does
 * nothing. After sending, the screen shows a toast, logs FEEDBACK_SUMBIT and finishes without
 * waiting for the send result.
 */
package com.calnozo.fit.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.supports.v7.appcompat.R;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calnozo.fit.adapter.FeedbackAdapter;
import com.calnozo.fit.adapter.holder.FeedbackHolder;
import com.calnozo.fit.engine.StatisticManager;
import com.calnozo.fit.engine.feedback.FeedbackManager;
import com.calnozo.fit.engine.repository.DataRepository;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.utils.StringUtils;
import com.calnozo.fit.utils.ToastUtils;

/**
 * 意见反馈初始页面
 * 入口：侧滑栏
 */
public class FeedBackActivity extends DrawerBaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

    private View contentView;
    private RecyclerView tagRecycler;
    private EditText questionInput;
    private EditText emailInput;
    private TextView charCountText;
    private TextView submitButton;

    /**
     * Built by createQuestionWatcher and attached only to the question field. It trims the text,
     * updates the counter and refreshes the submit button.
     */
    private TextWatcher textWatcher;

    public static void start(Context context) {
        try {
            // Launch failures are swallowed, so a failed start from the drawer simply does
            // nothing.
            context.startActivity(new Intent(context, FeedBackActivity.class));
        } catch (Exception e) {
            // ignore exceptions
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.id.collapseActionView);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        findViews();
        initQuestionWatcher();
        setupInputs();
    }

    private void findViews() {
        initTitle();

        contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        tagRecycler = findViewById(com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.id.recycle_view);
        // Tags are laid out two per row.
        tagRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        questionInput = findViewById(com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.id.et_question);
        emailInput = findViewById(com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.id.et_email);
        charCountText = findViewById(com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.id.tv_question_character_cnt);
        submitButton = findViewById(com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.id.btn_sumbit);
        submitButton.setOnClickListener(this);
    }

    private void initTitle() {
        getTitleView().setTitleContent(com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.string.feedback_title);
    }

    private void initQuestionWatcher() {
        // initQuestionWatcher runs before setupInputs in initViews, so the watcher exists by the
        // time it is attached to the question field.
        textWatcher = createQuestionWatcher();
        // FeedbackManager is called statically, so its checked tags are reset here, before
        // setupInputs builds the tag adapter, and each new screen starts with no tag checked.
        FeedbackManager.clearChecked();
    }

    private void setupInputs() {
        //反馈问题选项初始化
        questionInput.addTextChangedListener(textWatcher);
        // Only afterTextChanged does work. It refreshes the button so that typing an email alone
        // can enable submit.
        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateSubmitButton();
            }
        });

        questionInput.setOnFocusChangeListener(this);
        emailInput.setOnFocusChangeListener(this);

        // The click callback only recomputes the button. The button reads the checked tags through
        // FeedbackManager.getCheckedSummary.
        FeedbackAdapter adapter = new FeedbackAdapter(new FeedbackHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                updateSubmitButton();
            }
        });
        adapter.setQuestions(FeedbackManager.getQuestions());
        tagRecycler.setAdapter(adapter);

        // Sets the button state before any input arrives. With no tags checked and both fields
        // empty, it starts disabled.
        updateSubmitButton();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.id.btn_sumbit: {
                String email = emailInput.getText().toString();
                String tags = FeedbackManager.getCheckedSummary();
                String question = questionInput.getText().toString();
                // The same all-blank test as updateSubmitButton. If everything is blank, break
                // leaves without sending, toasting or finishing.
                if (StringUtils.isBlank(email) && StringUtils.isBlank(tags) && StringUtils.isBlank(question)) {
                    break;
                }
                // The callback is empty. The toast and finish below happen at once, whatever the
                // send result turns out to be.
                DataRepository.getInstance().sendFeedback(email, tags, question, new DataRepository.FeedbackCallback() {
                    @Override
                    public void onResult(boolean success) {

                    }
                });
                ToastUtils.show(getString(com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.string.feedback_toast));
                // =========================================【统计】==========================================
                StatisticManager.getInstance().withOperateCode(StatisticOperateCode.FEEDBACK_SUMBIT).commit();
                // =========================================【统计】==========================================
                finish();
            }
            break;

        }

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        v.getId();
    }

    private TextWatcher createQuestionWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Text past 500 characters is cut here. Deleting inside afterTextChanged fires the
                // watcher again with length 500, which then passes. For example, pasting 520
                // characters leaves 500 and shows "500/500".
                if (editable.length() > 500) {
                    editable.delete(500, editable.length());
                }
                charCountText.setText(editable.length() + "/500");
                updateSubmitButton();
            }
        };
    }

    /**
     * Submit is enabled when any of email, tags or question is non-blank. This runs on question
     * and email edits, tag clicks and at start.
     */
    private void updateSubmitButton() {
        String email = emailInput.getText().toString();
        String tags = FeedbackManager.getCheckedSummary();
        String question = questionInput.getText().toString();
        if (StringUtils.isBlank(email) && StringUtils.isBlank(tags) && StringUtils.isBlank(question)) {
            // The blank state uses fixed grey colours and disables the button. The else branch
            // uses a resource background with white text.
            submitButton.setBackgroundColor(Color.parseColor("#C1CBD8"));
            submitButton.setTextColor(Color.parseColor("#EDEDED"));
            submitButton.setEnabled(false);
        } else {
            submitButton.setBackgroundResource(R.style.Base_TextAppearance_Widget_AppCompat_Toolbar_Subtitle);
            submitButton.setTextColor(Color.WHITE);
            submitButton.setEnabled(true);
        }
    }
}
