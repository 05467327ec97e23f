/*
 * Game's activity, taking all its behaviour unchanged from BxActivity.
 */
package com.telvito.climbrace;

import com.cytelor.marmalade.bxcustom.BxActivity;

public class Main extends BxActivity
{

}
