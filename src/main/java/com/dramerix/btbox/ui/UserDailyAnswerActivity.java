/*
 * Shows the daily quiz for a logged-in user: initData loads the question, and setInfo fills the
 * streak text, the submit button, the rule list, a horizontal row of the month's days and a
 * vertical list of answer options. Tapping an option stores its index in pickPosition. Submitting
 * posts that index with questionId and, on success, reloads the question so both lists are bound
 * again in the answered state. The fields hasAnswer, correctAnswerPosition, userAnswerPosition and
 * pickPosition are shared between setInfo, the option adapter's bindData and the submit method, so
 * setInfo must assign them before the lists are rebound.
 */
package com.dramerix.btbox.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dramerix.btbox.R;
import com.dramerix.btbox.adapter.BaseHolder;
import com.dramerix.btbox.adapter.QuickCommonAdapter;
import com.dramerix.btbox.base.BaseActivity;
import com.dramerix.btbox.bean.DataQuestion;
import com.dramerix.btbox.bean.SignInfo;
import com.dramerix.btbox.helper.LoginHelper;
import com.dramerix.btbox.request.Base.ErrorRequest;
import com.dramerix.btbox.request.RequestCallBack;
import com.dramerix.btbox.request.RequestTask;
import com.dramerix.btbox.request.WanApi;
import com.dramerix.btbox.utils.JsonUtils;
import com.dramerix.btbox.utils.RecyclerViewUtils;
import com.dramerix.btbox.utils.SizeUtils;
import com.dramerix.btbox.utils.ToastUtil;

import java.util.List;

import me.jessyan.autosize.utils.ScreenUtils;

/**
 * description ：每日答题页
 */
public class UserDailyAnswerActivity extends BaseActivity {

    TextView tv_sign_count, tv_question, tvAnswer;
    RecyclerView rcvDate, rcvQuestion, rcvRule;

    QuickCommonAdapter<SignInfo> adapterDate;
    QuickCommonAdapter<String> adapterQuestion;


    /**
     * questionId stays -1 until a question has loaded; pickPosition is -1 while no option is
     * chosen, and answerTheQuestion refuses to submit in that case.
     */
    int questionId = -1, pickPosition = -1;
    String userPickAnswer;
    boolean hasAnswer = false;

    /**
     * While either value is -1, the option list works in picking mode; once both are set it shows
     * the right and wrong marks instead.
     */
    int correctAnswerPosition = -1, userAnswerPosition = -1;

    /**
     * Starts the screen only when LoginHelper reports a login; otherwise it returns without
     * starting anything.
     */
    public static void open(Context context) {
        if (!LoginHelper.getInstance().isLogin(context))
            return;
        context.startActivity(new Intent(context, UserDailyAnswerActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_daily_answer;
    }

    @Override
    public void initView() {
        setImgBackRes(R.drawable.ic_back_white);
        setTitleLayoutBgColor(Color.TRANSPARENT);

        tv_sign_count = findView(R.id.tv_sign_count);
        tvAnswer = findViewAndSetOnClick(R.id.tv_answer);
        tv_question = findView(R.id.tv_question);

        rcvDate = findView(R.id.rcv_sign);
        rcvQuestion = findView(R.id.rcv_questions);
        rcvDate.setLayoutManager(RecyclerViewUtils.getHorizontalLayoutManager(this));
        // The transparent divider only adds a 15-unit gap between option rows.
        rcvQuestion.setLayoutManager(RecyclerViewUtils.getVerticalLayoutManager(activity));
        rcvQuestion.addItemDecoration(RecyclerViewUtils.getVerticalDivider(15, Color.TRANSPARENT));

        rcvRule = findView(R.id.rcv_rule);
    }

    @Override
    public void setViewOnClick(int viewId) {
        // Only the submit button was registered for clicks in initView, so it is the only id
        // handled here.
        if (viewId == R.id.tv_answer) {
            answerTheQuestion();
        }
    }

    @Override
    public void initData() {
        getQuestion();
    }

    private void getQuestion() {
        // Errors are ignored, so a failed load leaves the screen as it was, which on the first
        // load means empty lists and default texts.
        addRequest(new RequestTask.Builder<DataQuestion>(WanApi.GET_QUESTION)
                .setRequestCallBack(new RequestCallBack<DataQuestion>() {
                    @Override
                    protected void onSuccess(DataQuestion dataQuestion) {
                        setInfo(dataQuestion);
                    }

                    @Override
                    protected void onError(ErrorRequest request) {

                    }
                }).post());

    }

    /**
     * The state fields are copied first because setRcvQuestion's bindData reads them, not the data
     * object, when deciding between picking mode and result mode.
     */
    private void setInfo(DataQuestion data) {
        this.questionId = data.getId();
        this.hasAnswer = data.hasAnswer();
        this.correctAnswerPosition = data.getCorrectAnswerPosition();
        this.userAnswerPosition = data.getUserAnswerPosition();

        String signCount = "已累计答对 " + data.getMonth_right_days() + " 次";
        tv_sign_count.setText(signCount);

        tv_question.setText(data.getQuestion());

        // Once the day's question has been answered, the button is disabled, greyed out and reads
        // "come back tomorrow".
        tvAnswer.setEnabled(!hasAnswer);
        if (hasAnswer) {
            tvAnswer.setText("明日再来");
            tvAnswer.setBackgroundResource(R.drawable.shape_grey_duck_circle);
        } else {
            tvAnswer.setText("确认提交");
            tvAnswer.setBackgroundResource(R.drawable.shape_red_circle);
        }
        RecyclerViewUtils.setRuleList(activity, rcvRule, data.getMsg());

        setRcvDate(data.getMonth_logs());
        setRcvQuestion(data);
    }


    private void setRcvDate(List<SignInfo> list) {
        if (adapterDate == null) {
            adapterDate = new QuickCommonAdapter<SignInfo>(list) {
                // Stays 40 until the item flagged as today is bound, so until then any position
                // below 40 with status 0 counts as a past day; afterwards only positions before
                // today's index do. The value is kept across rebinds and new lists.
                int defaultPosition = 40;

                @Override
                public int setLayoutId() {
                    return R.layout.item_of_sign;
                }

                @Override
                protected void bindData(BaseHolder holder, int position, SignInfo bean) {
                    ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                    // Sizes each day cell so eight fit across the screen minus a 30dp margin; for
                    // example, a 1080px-wide screen at density 3 gives (1080 - 90) / 8 = 123px.
                    int width = (ScreenUtils.getScreenSize(activity)[0] - SizeUtils.dp2px(30)) / 8;
                    params.width = width;
                    holder.itemView.setLayoutParams(params);

                    boolean today = bean.isToday();
                    if (today) {
                        defaultPosition = position;
                    }
                    // A day counts as past only when it comes before today and its status is 0.
                    boolean isPastDay = position < defaultPosition && bean.getStatus() == 0;
                    TextView tv_sign_get = holder.getViewById(R.id.tv_sign_get);
                    TextView tv_sign_content = holder.getViewById(R.id.tv_sign_content);
                    bean.setAnswerStatus(tv_sign_get, isPastDay);
                    tv_sign_content.setText(bean.getDay());
                    tv_sign_content.setTypeface(Typeface.DEFAULT_BOLD);
                    // Today is bold in the theme color; past days are bold in the muted color;
                    // later days are muted and not bold.
                    if (today) {
                        tv_sign_content.setTextColor(getColor(R.color.theme_text));
                    } else {
                        if (isPastDay) {
                            tv_sign_content.setTextColor(getColor(R.color.text_unpick));
                        } else {
                            tv_sign_content.setTextColor(getColor(R.color.text_unpick));
                            tv_sign_content.setTypeface(Typeface.DEFAULT);
                        }
                    }
                    ImageView img_check = holder.getViewById(R.id.img_sign_check);
                    // The check mark appears only for status 1; any other status hides it.
                    if (bean.getStatus() == 1) {
                        img_check.setVisibility(View.VISIBLE);
                    } else {
                        img_check.setVisibility(View.GONE);
                    }
                }
            };
            rcvDate.setAdapter(adapterDate);
        } else {
            adapterDate.setNewData(list);
        }
        // Scrolls the row to the first item flagged as today so it is on screen; if no item is
        // flagged, the row keeps its position.
        if (list != null) {
            for (int i=0; i<list.size(); i++) {
                SignInfo signInfo = list.get(i);
                if (signInfo.isToday()) {
                    rcvDate.scrollToPosition(i);
                    break;
                }
            }
        }
    }

    /**
     * Binds the answer options; the adapter is created once and later loads only swap its list.
     */
    private void setRcvQuestion(DataQuestion data) {
        List<String> list = data.getOptions();
        if (adapterQuestion == null) {
            adapterQuestion = new QuickCommonAdapter<String>(list) {
                @Override
                public int setLayoutId() {
                    return R.layout.item_of_daily_questions;
                }

                @Override
                protected void bindData(BaseHolder holder, int position, String content) {
                    ImageView img_status = holder.getViewById(R.id.img_question_status);

                    TextView tv_question = holder.getViewById(R.id.tv_question);
                    tv_question.setText(content);

                    RelativeLayout ly_layout = holder.getViewById(R.id.ly_answer);

                    // When the question is already answered, the row is disabled, so Android does
                    // not run the click listener set below.
                    holder.itemView.setEnabled(!hasAnswer);


                    int textColor = R.color.black;
                    int bgColor = R.drawable.shape_grey_circle;

                    // Picking mode highlights only the tapped row. In result mode, with correct 2
                    // and user 0, row 2 turns blue with the right icon, row 0 turns red with the
                    // delete icon and the rest stay grey; with user 2, only row 2 is marked.
                    if (correctAnswerPosition == -1 || userAnswerPosition == -1) {
                        if (position == pickPosition) {
                            bgColor = R.drawable.shape_yellow_circle;
                            textColor = R.color.white;
                            img_status.setVisibility(View.GONE);
                        }
                    } else {
                        boolean isRight = correctAnswerPosition == userAnswerPosition;
                        boolean isPick = userAnswerPosition == position;
                        boolean isTrue = correctAnswerPosition == position;

                        img_status.setVisibility(View.GONE);

                        if (isTrue) {
                            bgColor = R.drawable.shape_blue_circle;
                            img_status.setVisibility(View.VISIBLE);
                            img_status.setImageResource(R.drawable.ic_right_trans);
                            textColor = R.color.white;
                        } else {
                            if (!isRight && isPick) {
                                bgColor = R.drawable.shape_red_circle;
                                img_status.setVisibility(View.VISIBLE);
                                img_status.setImageResource(R.drawable.ic_delete_trans);
                                textColor = R.color.white;
                            }
                        }

                    }

                    tv_question.setTextColor(getColor(textColor));
                    ly_layout.setBackgroundResource(bgColor);

                    // A tap on a new row stores its index and text and rebinds the whole list, so
                    // the highlight moves; tapping the already picked row does nothing.
                    holder.itemView.setOnClickListener(v ->{
                        if (position != pickPosition) {
                            pickPosition = position;
                            userPickAnswer = content;
                            notifyDataSetChanged();
                        }
                    });
                }
            };
            rcvQuestion.setAdapter(adapterQuestion);
        } else {
            adapterQuestion.setNewData(list);
        }
    }


    /**
     * Sends the zero-based index of the picked option as "answer", together with the loaded
     * question id.
     */
    private void answerTheQuestion() {
        if (pickPosition == -1) {
            ToastUtil.show("请选择你的答案");
            return;
        }
        addRequest(new RequestTask.Builder<String>(WanApi.ANSWER_THE_QUESTION)
                .setParam("answer", pickPosition)
                .setParam("question_id", questionId)
                .setRequestCallBack(new RequestCallBack<String>() {
                    @Override
                    protected void onSuccess(String data) {
                        // After a successful submit, refreshes the user info and reloads the
                        // question, so hasAnswer and both answer positions come from the server;
                        // the toast reports correct only when "is_right" equals 1.
                        LoginHelper.getInstance().updateUserInfo();
                        getQuestion();
                        int isRight = JsonUtils.getIntValue(data, "is_right");
                        ToastUtil.show(isRight == 1 ? "回答正确" : "回答错误");
                    }

                    @Override
                    protected void onError(ErrorRequest request) {
                        ToastUtil.show(request.getMsg());
                    }
                }).post());
    }
}
