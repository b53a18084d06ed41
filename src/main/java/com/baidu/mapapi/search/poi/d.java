/*
 * Click handler: dials the trimmed text of the activity's j view through a tel: URI, then makes
 * two a_2.a() calls with fixed keys.
 */
package com.baidu.mapapi.search.poi;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.baidu.platform.comapi.c.a_2;
import com.baidu.platform.comapi.d.c_2;

class d
  implements View.OnClickListener
{
  final PlaceCaterActivity a;

  d(PlaceCaterActivity activity)
  {
    this.a = activity;
  }

  public void onClick(View v)
  {
    try
    {
      String str = this.a.j.getText().toString();
      Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + str.trim()));
      this.a.startActivity(intent);
      a_2.a().a("pkgname", c_2.s());
      a_2.a().a("place_telbutton_click");
      return;
    }
    catch (Exception e)
    {
      // Any failure, such as no app handling the dial intent, is only printed.
      e.printStackTrace();
    }
  }
}
