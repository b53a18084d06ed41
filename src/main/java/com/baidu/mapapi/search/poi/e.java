/*
 * Click handler: opens the c field of the clicked view's b_2 tag with a view intent, then passes
 * the tag's b to a_2.a().
 */
package com.baidu.mapapi.search.poi;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.baidu.platform.comapi.c.a_2;
import com.baidu.platform.comapi.d.c_2;

class e
  implements View.OnClickListener
{
  final PlaceCaterActivity a;

  e(PlaceCaterActivity activity)
  {
    this.a = activity;
  }

  public void onClick(View v)
  {
    // Nothing is caught here, so the tag must be a b_2.
    b_2 tag = (b_2)v.getTag();
    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(tag.c));
    this.a.startActivity(intent);
    a_2.a().a("pkgname", c_2.s());
    a_2.a().a("cat", tag.b);
    a_2.a().a("place_cater_moreinfo_click");
  }
}
