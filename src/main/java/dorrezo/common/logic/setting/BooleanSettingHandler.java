/*
 * Binds a boolean setting to a checkbox and to SharedPreferences. initialize reads the label ident
 * from cell 3 and the default from cell 4 of the setting's spreadsheet record. createUI adds the
 * checkbox and records its generated view id in in_mpIDs under the setting ident. loadSetting and
 * saveSetting find the view through that map, so createUI must run first. Otherwise the map lookup
 * returns null and unboxing it into an int throws a NullPointerException.
 */
package dorrezo.common.logic.setting;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import java.util.List;
import java.util.Map;

import jo.util.utils.obj.BooleanUtils;
import jo.util.utils.obj.StringUtils;

import dorrezo.common.data.SettingBean;
import dorrezo.common.logic.ApplicationLogic;
import dorrezo.common.logic.ISettingHandler;
import dorrezo.common.logic.LicenseLogic;
import dorrezo.common.logic.SettingsLogic;
import dorrezo.common.logic.SpreadsheetLogic;

/**
 * Handles TYPE_BOOLEAN settings, shown as a checkbox, with a Boolean value and default.
 */
public class BooleanSettingHandler implements ISettingHandler
{
  public boolean isHandlerFor(SettingBean in_bean)
  {
    return(in_bean.getType() == SettingBean.TYPE_BOOLEAN);
  }

  public void initialize(SettingBean in_bean, List<String> in_record)
  {
    // Both cells are required to resolve. A missing label ident, or an ident with no property
    // text, stops the setting with IllegalArgumentException.
    String label = SpreadsheetLogic.getCell(in_record, 3);
    String deflt = SpreadsheetLogic.getCell(in_record, 4);

    if(StringUtils.isTrivial(label))
      throw(new IllegalArgumentException("Setting '"+ in_bean.getIdent() +"', no label ident set"));
    in_bean.setLabelIdent(label);
    String labelText = ApplicationLogic.getProperty(label);
    if(StringUtils.isTrivial(labelText))
      throw(new IllegalArgumentException("Setting '"+ in_bean.getIdent() +"', no label text for ident '"+ label +"'"));
    in_bean.setLabel(labelText);

    in_bean.setDefault(BooleanUtils.parseBoolean(deflt));
  }

  public void createUI(LinearLayout in_vwLayout, SettingBean in_bean, Map<String, Integer> in_mpIDs)
  {
    CheckBox ctrl = new CheckBox(in_vwLayout.getContext());
    in_vwLayout.addView(ctrl);
    ApplicationLogic.applyProperties(ctrl, in_bean.getLabelIdent());
    int ix = SettingsLogic.getNextID(in_mpIDs);
    ctrl.setId(ix);
    // Settings with who == 1 are shown but locked when the license is free; load and save still
    // run on the disabled box.
    if(in_bean.getWho() == 1 && LicenseLogic.isFree())
      ctrl.setEnabled(false);

    in_mpIDs.put(in_bean.getIdent(), ix);
  }

  public void loadSetting(Activity in_vwParent, SettingBean in_bean, Map<String, Integer> in_mpIDs)
  {
    int id = in_mpIDs.get(in_bean.getIdent());
    CheckBox ctrl = (CheckBox) in_vwParent.findViewById(id);
    if(ctrl != null)
    {
      // The checkbox state comes from SettingsLogic, not directly from the bean value.
      boolean val = SettingsLogic.getBoolean(in_bean.getIdent());
      ctrl.setChecked(val);
    }
  }

  public void saveSetting(Activity in_vwParent, SettingBean in_bean, Map<String, Integer> in_mpIDs)
  {
    int id = in_mpIDs.get(in_bean.getIdent());
    CheckBox ctrl = (CheckBox) in_vwParent.findViewById(id);
    if(ctrl != null)
    {
      SettingsLogic.set(in_bean.getIdent(), ctrl.isChecked());
    }
  }

  public void loadFromPreferences(SharedPreferences in_prefs, SettingBean in_bean)
  {
    // The default must already be a Boolean set by initialize; the cast is what turns the stored
    // default into the fallback for a missing key.
    in_bean.setValue(Boolean.valueOf(in_prefs.getBoolean(in_bean.getIdent(), ((Boolean)in_bean.getDefault()).booleanValue())));
  }

  public void saveToPreferences(SharedPreferences.Editor in_editor, SettingBean in_bean)
  {
    in_editor.putBoolean(in_bean.getIdent(), ((Boolean)in_bean.getValue()).booleanValue());
  }
}
