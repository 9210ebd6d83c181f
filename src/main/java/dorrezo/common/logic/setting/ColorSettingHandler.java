/*
 * Binds a color setting to a button whose background shows the current ARGB value. initialize
 * parses the default from cell 4, and createUI adds the button and records its view id in
 * in_mpIDs. loadSetting paints the button from the bean value, seeds the static cache and attaches
 * a listener. The listener opens ColorPickerDialog and writes each picked color into the cache.
 * saveSetting copies the cached color into SettingsLogic, so picks are kept only after a save.
 */
package dorrezo.common.logic.setting;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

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
 * Handles TYPE_COLOR settings. The value is an ARGB int shown as the button background.
 */
public class ColorSettingHandler implements ISettingHandler
{
  public boolean isHandlerFor(SettingBean in_bean)
  {
    return(in_bean.getType() == SettingBean.TYPE_COLOR);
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

    // Stays TRANSPARENT when the cell is missing or not a color Color.parseColor understands. A
    // value such as "#FF0000" parses to 0xFFFF0000.
    int defaultColor = Color.TRANSPARENT;
    try
    {
      defaultColor = Color.parseColor(deflt);
    }
    catch (Exception e)
    {
      // unparsable default keeps transparent
    }

    in_bean.setLabel(labelText);
    in_bean.setDefault(defaultColor);
  }

  public void createUI(LinearLayout in_vwLayout, SettingBean in_bean, Map<String, Integer> in_mpIDs)
  {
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
   * Static and keyed by setting ident, so every handler instance and listener shares one pending
   * color per setting between load and save.
   */
  private static Map<String, Integer> mCachedValue = new HashMap<String, Integer>();

  public void loadSetting(Activity in_vwParent, SettingBean in_bean, Map<String, Integer> in_mpIDs)
  {
    int id = in_mpIDs.get(in_bean.getIdent());
    Button ctrl = (Button) in_vwParent.findViewById(id);
    if(ctrl != null)
    {
      // Reads the bean value rather than SettingsLogic, so it must already hold an Integer, as
      // loadFromPreferences provides.
      int i = ((Integer) in_bean.getValue()).intValue();
      ctrl.setBackgroundColor(i);
      mCachedValue.put(in_bean.getIdent(), Integer.valueOf(i));
      ctrl.setOnClickListener(new ColorSettingListener(in_bean, ctrl));
    }
  }

  class ColorSettingListener implements View.OnClickListener, ColorPickerDialog.OnColorChangedListener
  {
    private SettingBean mSetting;
    private Button      mCtrl;

    public ColorSettingListener(SettingBean in_bean, Button in_ctrl)
    {
      mSetting = in_bean;
      mCtrl = in_ctrl;
    }

    public void onClick(View in_vwView)
    {
      // The dialog opens on the pending color, which reflects earlier picks not yet saved.
      ColorPickerDialog cpd = new ColorPickerDialog(in_vwView.getContext(), this, mCachedValue.get(mSetting.getIdent()));
      cpd.show();
    }

    public void colorChanged(int in_color)
    {
      // Updates only the cache and the button; nothing is persisted here.
      mCachedValue.put(mSetting.getIdent(), Integer.valueOf(in_color));
      mCtrl.setBackgroundColor(in_color);
    }
  }

  public void saveSetting(Activity in_vwParent, SettingBean in_bean, Map<String, Integer> in_mpIDs)
  {
    int id = in_mpIDs.get(in_bean.getIdent());
    Button ctrl = (Button) in_vwParent.findViewById(id);
    if(ctrl != null)
    {
      // Stores whatever the cache holds for this ident, which is the loaded value unless a color
      // was picked since.
      SettingsLogic.set(in_bean.getIdent(), mCachedValue.get(in_bean.getIdent()));
    }
  }

  public void loadFromPreferences(SharedPreferences in_prefs, SettingBean in_bean)
  {
    // Missing preference keys fall back to the parsed default color.
    in_bean.setValue(Integer.valueOf(in_prefs.getInt(in_bean.getIdent(), ((Integer)in_bean.getDefault()).intValue())));
  }

  public void saveToPreferences(SharedPreferences.Editor in_editor, SettingBean in_bean)
  {
    in_editor.putInt(in_bean.getIdent(), ((Integer)in_bean.getValue()).intValue());
  }
}
