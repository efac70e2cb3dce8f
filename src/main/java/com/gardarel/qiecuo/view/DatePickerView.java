/*
 * Shows a full-screen dialog with a spinner date picker beside a panel describing the
 * constellation for the chosen month and day. The constructor inflates the layout and fills the
 * panel from the stored user's month and day if the user has a year, or else from the given date.
 * It then restyles the picker's number spinners and installs a listener that keeps the selection
 * at or before the given date and refreshes the panel. Callers open it with myShow. Tapping the
 * next text reports the picked date to the callback and closes the dialog.
 */
package com.gardarel.qiecuo.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RatingBar;
import android.widget.TextView;

import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.log.LogUtils;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.Constellation;
import com.gardarel.qiecuo.model.User;
import com.gardarel.qiecuo.util.UserUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class DatePickerView extends AlertDialog implements DatePicker.OnDateChangedListener,View.OnClickListener {

    private final DatePicker mDatePicker;
    private final OnDateSetListener mCallBack;
    /**
     * Receives the year, the picker's zero-based month (0 to 11) and the day of month.
     */
    public interface OnDateSetListener {void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth);}
    private static final String YEAR = "year";
    private static final String MONTH = "month";
    private static final String DAY = "day";
    private ImageView imgBack;
    private TextView txtNext;
    private TextView txtConstellationName,txtConstellationAction,txtConstellationDesc;
    private ImageView imgConstellation;
    private RatingBar ratingBar;
    private int[] drawableInfo = new int[12];
    /**
     * Size supplied by the caller: the content view takes the full width, and each number spinner
     * gets a third of the width and a third of the height.
     */
    private int width,height;
    private View view;
    /**
     * The date passed to the constructor, with a zero-based month; the date-change listener treats
     * it as the latest date that can be selected.
     */
    private int currentYear,currentMonth,currentDay;


    /**
     * Passes theme 0, so AlertDialog falls back to its default dialog theme.
     */
    public DatePickerView(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth,int width,int height) {
        this(context, 0, callBack, year, monthOfYear, dayOfMonth,width,height);
    }

    public DatePickerView(Context context, int theme, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth,int width,int height) {
        super(context, theme);
        this.width = width;
        this.height = height;

        mCallBack = callBack;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The width comes from the caller, while the height wraps the inflated content.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        view = inflater.inflate(R.layout.date_picker_dialog, null);
        view.setBackgroundColor(Color.WHITE);
        view.setLayoutParams(params);

        mDatePicker = (DatePicker) view.findViewById(R.id.datePicker);
        imgBack = (ImageView) view.findViewById(R.id.imgBack);
        txtNext = (TextView) view.findViewById(R.id.txtNext);
        txtConstellationName = (TextView) view.findViewById(R.id.txtConstellationName);
        txtConstellationAction = (TextView) view.findViewById(R.id.txtConstellationAction);
        txtConstellationDesc = (TextView) view.findViewById(R.id.txtConstellationDesc);
        imgConstellation = (ImageView) view.findViewById(R.id.imgConstellation);
        ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);

        // When the stored user has a year, both the constellation panel and the picker's starting
        // date come from the user's stored month and day instead of the arguments.
        User user = UserUtils.getUser(context);
        // monthOfYear is zero-based, the constellation lookup expects 1-12. The stored month is already 1-12.
        Constellation constellation = NotNull.isNotNull(user.getYear())
                ? Constellation.getConstellation(user.getMonth(), user.getDay())
                : Constellation.getConstellation(monthOfYear + 1 > 12 ? 1 : monthOfYear + 1, dayOfMonth);
        if (NotNull.isNotNull(constellation)) {
            txtConstellationName.setText(constellation.getName());
            txtConstellationDesc.setText(constellation.getDesc());
            txtConstellationAction.setText(constellation.getAction());
            imgConstellation.setImageResource(constellation.getLogo());
            ratingBar.setRating(constellation.getLevel());
        }

        imgBack.setOnClickListener(this);
        txtNext.setOnClickListener(this);

        // Both steps reach into the picker's child views, so they run after inflation and before
        // the picker is initialised.
        resizeDatePicker(mDatePicker,width,height);
        setDatePickerDividerColor(context, mDatePicker);

        currentYear=year;
        currentMonth=monthOfYear;
        currentDay=dayOfMonth;
        LogUtils.i("当前："+year+"--"+monthOfYear+"--"+dayOfMonth);
        if(NotNull.isNotNull(user.getYear())){
            year = user.getYear();
            // The stored month runs 1 to 12 while DatePicker expects 0 to 11, so a stored 3 starts
            // the picker at index 2.
            monthOfYear = user.getMonth()-1;
            dayOfMonth = user.getDay();

            LogUtils.i("我的："+year+"--"+monthOfYear+"--"+dayOfMonth);
        }
        mDatePicker.init(year, monthOfYear, dayOfMonth, this);
        // dates after the current date are reset to the current date
        mDatePicker.init(year, monthOfYear, dayOfMonth, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // A later year, a later month in the current year, or a later day in the current
                // month resets the picker to the current date. The re-init passes this same
                // listener, so the limit stays in force.
                if(year>currentYear){
                    mDatePicker.init(currentYear, currentMonth, currentDay, this);
                }
                if(year==currentYear){
                    if(monthOfYear>currentMonth){
                        mDatePicker.init(currentYear, currentMonth, currentDay, this);
                    }
                    if(monthOfYear==currentMonth&&dayOfMonth>currentDay){
                        mDatePicker.init(currentYear, currentMonth, currentDay, this);
                    }
                }
                // Reads the month and day back from the picker rather than from the arguments, so
                // the panel matches the date after any reset. For example, zero-based month 11
                // gives 12, which is not over 12 and passes through unchanged.
                Constellation constellation = Constellation.getConstellation(mDatePicker.getMonth() + 1 > 12 ? 1 : mDatePicker.getMonth() + 1, mDatePicker.getDayOfMonth());
                if (NotNull.isNotNull(constellation)) {
                    txtConstellationName.setText(constellation.getName());
                    txtConstellationDesc.setText(constellation.getDesc());
                    txtConstellationAction.setText(constellation.getAction());
                    imgConstellation.setImageResource(constellation.getLogo());
                    ratingBar.setRating(constellation.getLevel());
                }
            }
        });

    }

    /**
     * Expects each child of the picker's first child's first child to be a NumberPicker. For each
     * one, reflection finds the private mSelectionDivider field and sets it to a transparent
     * drawable, which hides the divider lines. Failures are printed and the loop continues.
     */
    private void setDatePickerDividerColor(Context context, DatePicker datePicker) {
        // Divider changing:

        LinearLayout llFirst = (LinearLayout) datePicker.getChildAt(0);
        // 获取 mSpinners
        LinearLayout mSpinners = (LinearLayout) llFirst.getChildAt(0);
        for (int i = 0; i < mSpinners.getChildCount(); i++) {
            NumberPicker picker = (NumberPicker) mSpinners.getChildAt(i);
            Field[] pickerFields = NumberPicker.class.getDeclaredFields();
            for (Field pf : pickerFields) {
                if (pf.getName().equals("mSelectionDivider")) {
                    pf.setAccessible(true);
                    try {
                        pf.set(picker, new ColorDrawable(context.getResources()
                                .getColor(R.color.transparent)));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Returns the first EditText directly under the picker, or null when np is null or has no such
     * child.
     */
    private EditText findEditText(NumberPicker np){
        if(np!=null){
            for(int i=0;i<np.getChildCount();i++){
                View child = np.getChildAt(i);
                if(child instanceof EditText){
                    return (EditText )child;
                }
            }
        }
        return null;
    }

    /**
     * Example: width 900 and height 600 give each spinner 300 by 200 pixels and its text field a
     * height of 66, since 600/9 truncates. The text fields are made non-focusable and centred.
     */
    private void resizeDatePicker(DatePicker dp,int width,int height) {
        List<NumberPicker> npList = findNumberPicker(dp);
        for (NumberPicker np : npList) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width/3, height / 3);
            params.setMargins(0, 0, 0, 0);
            np.setLayoutParams(params);
            np.setFocusable(true);
            np.setFocusableInTouchMode(true);

            EditText et=findEditText(np);
            LinearLayout.LayoutParams paramet=new
                    LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,height / 9);
            et.setLayoutParams(paramet);
            et.setFocusable(false);
            np.setFocusableInTouchMode(true);
            et.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Depth-first search: direct NumberPicker children are collected, but the first nested
     * LinearLayout that yields any pickers returns its list at once, so pickers in later siblings
     * are not added. A null or empty group gives an empty list.
     */
    private List<NumberPicker> findNumberPicker(ViewGroup viewGroup){
        List<NumberPicker> npList = new ArrayList<NumberPicker>();
        if(viewGroup!=null){
            for(int i=0;i<viewGroup.getChildCount();i++){
                View child = viewGroup.getChildAt(i);
                if(child instanceof NumberPicker){
                    npList.add((NumberPicker)child);
                }
                else if(child instanceof LinearLayout){
                    List<NumberPicker> result = findNumberPicker((ViewGroup)child);
                    if(result.size()>0){
                        return result;
                    }
                }
            }
        }
        return npList;
    }

    /**
     * show runs first so the dialog's window exists. The window is then stretched to the full
     * screen, and its content is replaced by the inflated view.
     */
    public void myShow() {
        show();
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //用自定义的view 填充整个窗口
        getWindow().setContentView(view);
    }

    /**
     * Runs only when this dialog is the picker's listener, as it is after onRestoreInstanceState.
     * It reports the picker's values to the callback, then re-inits with a null listener, which
     * detaches this method so it fires once.
     */
    @Override
    public  void onDateChanged(DatePicker view, int year, int month,int day) {
        mCallBack.onDateSet(mDatePicker, mDatePicker.getYear(),
                mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
        // 重新设置时间
        mDatePicker.init(year, month, day, null);
    }

    public DatePicker getDatePicker() {
        return mDatePicker;
    }

    /**
     * Reports the picker's date from before the change to the callback, then moves the picker to
     * the new date.
     */
    public void updateDate(int year, int monthOfYear, int dayOfMonth) {
        mCallBack.onDateSet(mDatePicker, mDatePicker.getYear(),
                mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
        mDatePicker.updateDate(year, monthOfYear, dayOfMonth);
    }

    /**
     * The month is stored zero-based, as the picker reports it, and onRestoreInstanceState hands
     * it back to init unchanged.
     */
    @Override
    public Bundle onSaveInstanceState() {
        Bundle state = super.onSaveInstanceState();
        state.putInt(YEAR, mDatePicker.getYear());
        state.putInt(MONTH, mDatePicker.getMonth());
        state.putInt(DAY, mDatePicker.getDayOfMonth());
        return state;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Any missing key reads as 0.
        int year = savedInstanceState.getInt(YEAR);
        int month = savedInstanceState.getInt(MONTH);
        int day = savedInstanceState.getInt(DAY);
        // Registers this dialog as the listener, so later changes go to onDateChanged instead of
        // the date-limiting listener.
        mDatePicker.init(year, month, day, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back closes the dialog without calling the callback.
            case R.id.imgBack:
                dismiss();
                break;
            case R.id.txtNext:
                // With no callback set, next only closes the dialog. The month passed on is
                // zero-based.
                if (mCallBack != null) {
                    mDatePicker.clearFocus();
                    mCallBack.onDateSet(mDatePicker, mDatePicker.getYear(),
                            mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
                }
                dismiss();
                break;
        }
    }

}
