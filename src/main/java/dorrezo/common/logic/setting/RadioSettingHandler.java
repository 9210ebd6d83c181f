package dorrezo.common.logic.setting;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.Map;

import dorrezo.common.data.SettingBean;
import dorrezo.common.logic.LicenseLogic;
import dorrezo.common.logic.SettingsLogic;

/**
 * Handles TYPE_RADIO settings as a radio group over the option lists built by ChoiceSettingHandler.
 */
public class RadioSettingHandler extends ChoiceSettingHandler
{
  public boolean isHandlerFor(SettingBean in_bean)
  {
    return(in_bean.getType() == SettingBean.TYPE_RADIO);
  }

  public void createUI(LinearLayout in_vwLayout, SettingBean in_bean, Map<String, Integer> in_mpIDs)
  {
    createLabel(in_vwLayout, in_bean);
    RadioGroup ctrl = new RadioGroup(in_vwLayout.getContext());
    in_vwLayout.addView(ctrl);
    int ix = SettingsLogic.getNextID(in_mpIDs);
    ctrl.setId(ix);
    in_mpIDs.put(in_bean.getIdent(), ix);

    // Button i stands for option ident i. Each takes the next registry id, so no other control
    // shares it.
    for(int i=0;i<in_bean.getOptionIdents().length;i++)
    {
      RadioButton btn = new RadioButton(in_vwLayout.getContext());
      btn.setText(in_bean.getOptionLabels()[i]);
      btn.setId(SettingsLogic.getNextID(in_mpIDs));
      if(in_bean.getWho() == 1 && LicenseLogic.isFree())
        btn.setEnabled(false);
      ctrl.addView(btn);
    }
  }

  public void loadSetting(Activity in_vwParent, SettingBean in_bean, Map<String, Integer> in_mpIDs)
  {
    RadioGroup ctrl = (RadioGroup) in_vwParent.findViewById(in_mpIDs.get(in_bean.getIdent()));
    for(int i=0;i<ctrl.getChildCount();i++)
      if(in_bean.getOptionIdents()[i].equals(in_bean.getValue()))
        ctrl.check(ctrl.getChildAt(i).getId());
  }

  public void saveSetting(Activity in_vwParent, SettingBean in_bean, Map<String, Integer> in_mpIDs)
  {
    RadioGroup ctrl = (RadioGroup) in_vwParent.findViewById(in_mpIDs.get(in_bean.getIdent()));
    int ix = ctrl.indexOfChild(ctrl.findViewById(ctrl.getCheckedRadioButtonId()));
    // With nothing checked, nothing is saved, so the previous value stays.
    if(ix >= 0)
      SettingsLogic.set(in_bean.getIdent(), in_bean.getOptionIdents()[ix]);
  }
}
