/*
 * Routes handler messages whose what is 2000 to the listener b. A nonzero arg2 goes to b as an
 * error code. Otherwise arg1 picks an id to fetch from c via c.b(int) and the b method that gets
 * the string, and most cases pass an empty result as null. The listener and c are set through
 * a(b_2) and a(d), and a() clears c. c must be set before a success message arrives, since it is
 * used without a check.
 */
package com.baidu.platform.comapi.b;

import android.os.Message;

class c_2
{
  private static final String a = c_2.class.getSimpleName();
  private b_2 b = null;
  private d c = null;

  public void a()
  {
    this.c = null;
  }

  public void a(Message message)
  {
    // Messages with another what, or that arrive with no listener set, are dropped.
    if ((message.what != 2000) || (this.b == null))
      return;
    // arg2 carries the error code; 3 is reported as 11
    if (message.arg2 != 0)
    {
      if (3 == message.arg2)
        this.b.a(11);
      else
        this.b.a(message.arg2);
      return;
    }
    // Past the error return arg2 is 0, so every inner arg2 check below holds.
    String str;
    switch (message.arg1)
    {
    case 7:
      if (message.arg2 == 0)
      {
        str = this.c.b(7);
        if ((str != null) && (!str.equals("")))
        {
          this.b.b(str);
          break;
        }
        this.b.b(null);
      }
      break;
    case 11:
    // Case 21 shares case 11: both fetch id 11 and report through b.a.
    case 21:
      if (message.arg2 == 0)
      {
        str = this.c.b(11);
        if ((str != null) && (!str.equals("")))
        {
          this.b.a(str);
          break;
        }
        this.b.a(null);
      }
      break;
    case 14:
      if (message.arg2 == 0)
      {
        str = this.c.b(message.arg1);
        // Here and in case 500, a result of only whitespace also counts as empty and becomes null;
        // the other cases test only for the empty string.
        if ((str != null) && (str.trim().length() > 0))
        {
          this.b.h(str);
          break;
        }
        this.b.h(null);
      }
      break;
    case 18:
      if (message.arg2 == 0)
      {
        str = this.c.b(18);
        if ((str != null) && (!str.equals("")))
        {
          this.b.j(str);
          break;
        }
        this.b.j(null);
      }
      break;
    case 20:
      if (message.arg2 == 0)
      {
        str = this.c.b(message.arg1);
        if ((str != null) && (!str.equals("")))
        {
          this.b.f(str);
          break;
        }
        this.b.f(null);
      }
      break;
    case 23:
      if (message.arg2 == 0)
      {
        str = this.c.b(23);
        if ((str != null) && (!str.equals("")))
        {
          this.b.c(str);
          break;
        }
        this.b.c(null);
      }
      break;
    case 31:
      if (message.arg2 == 0)
      {
        str = this.c.b(message.arg1);
        if ((str != null) && (!str.equals("")))
        {
          this.b.g(str);
          break;
        }
        this.b.g(null);
      }
      break;
    case 35:
      if (message.arg2 == 0)
      {
        str = this.c.b(35);
        // Cases 35 and 44 both report through b.i.
        if ((str == null) || (str.equals("")))
        {
          this.b.i(null);
          break;
        }
        this.b.i(str);
      }
      break;
    case 44:
      if (message.arg2 == 0)
      {
        str = this.c.b(44);
        if ((str != null) && (!str.equals("")))
        {
          this.b.i(str);
          break;
        }
        this.b.i(null);
      }
      break;
    case 45:
      if (message.arg2 == 0)
      {
        str = this.c.b(45);
        // Unlike the other cases, the result goes to b.a as it is, null or empty included; case 46
        // does the same with b.d.
        this.b.a(str);
      }
      break;
    case 46:
      if (message.arg2 == 0)
      {
        this.b.d(this.c.b(message.arg1));
      }
      break;
    case 500:
      if (message.arg2 == 0)
      {
        str = this.c.b(message.arg1);
        if ((str != null) && (str.trim().length() > 0))
        {
          this.b.e(str);
          break;
        }
        this.b.e(null);
      }
      break;
    case 506:
      if (message.arg2 == 0)
      {
        str = this.c.b(506);
        if ((str != null) && (!str.equals("")))
        {
          this.b.k(str);
          break;
        }
        this.b.k(null);
      }
      break;
    default:
      break;
    }
  }

  public void a(b_2 listener)
  {
    this.b = listener;
  }

  public void a(d callback)
  {
    this.c = callback;
  }
}
