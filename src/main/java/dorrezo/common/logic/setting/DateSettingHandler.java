/*
 * Binds a date setting to a button that shows the date and opens a DatePickerDialog. The value is
 * a Calendar, and it is stored in preferences as epoch milliseconds. loadSetting puts the bean's
 * Calendar into a static cache keyed by ident, and a pick replaces it with a new Calendar.
 * saveSetting copies the cached Calendar into SettingsLogic. createUI must run first so the
 * button's id is in in_mpIDs.
 */
package dorrezo.common.logic.setting;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jo.util.utils.obj.StringUtils;

import dorrezo.common.data.SettingBean;
import dorrezo.common.logic.ApplicationLogic;
import dorrezo.common.logic.ISettingHandler;
import dorrezo.common.logic.LicenseLogic;
import dorrezo.common.logic.SettingsLogic;
import dorrezo.common.logic.SpreadsheetLogic;

/**
 * Handles TYPE_DATE settings. The value is a Calendar, stored in preferences as epoch milliseconds.
 */
public class DateSettingHandler implements ISettingHandler
{
  public boolean isHandlerFor(SettingBean in_bean)
  {
    return(in_bean.getType() == SettingBean.TYPE_DATE);
  }

  public void initialize(SettingBean in_bean, List<String> in_record)
  {
    String label = SpreadsheetLogic.getCell(in_record, 3);
    String deflt = SpreadsheetLogic.getCell(in_record, 4);

    if(StringUtils.isTrivial(label))
      throw(new IllegalArgumentException("Setting '"+ in_bean.getIdent() +"', no label ident set"));
    in_bean.setLabelIdent(label);
    String labelText = ApplicationLogic.getProperty(label);
    if(StringUtils.isTrivial(labelText))
      throw(new IllegalArgumentException("Setting '"+ in_bean.getIdent() +"', no label text for ident '"+ label +"'"));

    in_bean.setLabel(labelText);

    // With no default in cell 4, the default is the date and time at which initialize ran.
    Calendar d = Calendar.getInstance();
    if(!StringUtils.isTrivial(deflt))
    {
      try
      {
        // The default must be an eight-digit year, month and day string; the parsed time is
        // midnight in the local zone.
        d.setTime(mDefaultFormatter.parse(deflt));
      }
      catch (ParseException e)
      {
        throw(new IllegalArgumentException("Setting '"+ in_bean.getIdent() +"', illegal default value '"+ deflt +"'"));
      }
    }
    in_bean.setDefault(d);
  }

  public void createUI(LinearLayout in_vwLayout, SettingBean in_bean, Map<String, Integer> in_mpIDs)
  {
    ChoiceSettingHandler.createLabel(in_vwLayout, in_bean);
    Button ctrl = new Button(in_vwLayout.getContext());
    in_vwLayout.addView(ctrl);
    ApplicationLogic.applyProperties(ctrl, in_bean.getLabelIdent());
    int ix = SettingsLogic.getNextID(in_mpIDs);
    ctrl.setId(ix);
    if(in_bean.getWho() == 1 && LicenseLogic.isFree())
      ctrl.setEnabled(false);

    in_mpIDs.put(in_bean.getIdent(), ix);
  }

  /**
   * Static and keyed by ident: holds the pending date between loadSetting and saveSetting.
   */
  private static Map<String, Calendar> mCachedValue = new HashMap<String, Calendar>();
  /**
   * Formats button text in the device locale's short date style.
   */
  private static DateFormat            mFormatter = DateFormat.getDateInstance(DateFormat.SHORT);
  /**
   * Parses only spreadsheet defaults, not preference values.
   */
  private static SimpleDateFormat      mDefaultFormatter = new SimpleDateFormat("yyyyMMdd");

  public void loadSetting(Activity in_vwParent, SettingBean in_bean, Map<String, Integer> in_mpIDs)
  {
    int id = in_mpIDs.get(in_bean.getIdent());
    Button ctrl = (Button) in_vwParent.findViewById(id);
    if(ctrl != null)
    {
      Calendar c = (Calendar) in_bean.getValue();
      // Zero milliseconds, the epoch instant, is treated as "no date" and shown as an empty
      // button.
      if(c.getTimeInMillis() == 0)
        ctrl.setText("");
      else
        ctrl.setText(mFormatter.format(c.getTime()));
      // Caches the bean's own Calendar object. onDateSet later replaces the map entry rather than
      // changing that object, so the bean stays untouched until a save.
      mCachedValue.put(in_bean.getIdent(), c);
      ctrl.setOnClickListener(new DateSettingListener(in_bean, ctrl));
    }
  }

  class DateSettingListener implements View.OnClickListener, DatePickerDialog.OnDateSetListener
  {
    private SettingBean mSetting;
    private Button      mCtrl;

    public DateSettingListener(SettingBean in_bean, Button in_ctrl)
    {
      mSetting = in_bean;
      mCtrl = in_ctrl;
    }

    public void onClick(View in_vwView)
    {
      Calendar cal = mCachedValue.get(mSetting.getIdent());
      // Falls back to today when no date was loaded for this ident.
      if(cal == null)
      {
        cal = Calendar.getInstance();
      }

      // Month is zero-based here, matching both Calendar and the dialog's callback.
      DatePickerDialog dpd = new DatePickerDialog(in_vwView.getContext(), this, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
      dpd.show();
    }

    public void onDateSet(DatePicker in_dpDate, int in_iYear, int in_iMonth, int in_iDay)
    {
      // Starts from the current moment, so the stored value keeps the current time of day with the
      // picked year, month and day.
      Calendar c = Calendar.getInstance();
      c.set(Calendar.YEAR, in_iYear);
      c.set(Calendar.MONTH, in_iMonth);
      c.set(Calendar.DAY_OF_MONTH, in_iDay);
      mCachedValue.put(mSetting.getIdent(), c);
      if(c.getTimeInMillis() == 0)
        mCtrl.setText("");
      else
        mCtrl.setText(mFormatter.format(c.getTime()));
    }
  }

  public void saveSetting(Activity in_vwParent, SettingBean in_bean, Map<String, Integer> in_mpIDs)
  {
    int id = in_mpIDs.get(in_bean.getIdent());
    Button ctrl = (Button) in_vwParent.findViewById(id);
    if(ctrl != null)
    {
      // Saves the pending Calendar, which is the loaded one if no date was picked.
      SettingsLogic.set(in_bean.getIdent(), mCachedValue.get(in_bean.getIdent()));
    }
  }

  public void loadFromPreferences(SharedPreferences in_prefs, SettingBean in_bean)
  {
    Calendar c = Calendar.getInstance();
    // Missing keys fall back to the default Calendar's milliseconds; a new Calendar is built so
    // the default object is not shared.
    c.setTimeInMillis(in_prefs.getLong(in_bean.getIdent(), ((Calendar)in_bean.getDefault()).getTimeInMillis()));
    in_bean.setValue(c);
  }

  public void saveToPreferences(SharedPreferences.Editor in_editor, SettingBean in_bean)
  {
    Calendar c = (Calendar) in_bean.getValue();
    in_editor.putLong(in_bean.getIdent(), c.getTimeInMillis());
  }
}
