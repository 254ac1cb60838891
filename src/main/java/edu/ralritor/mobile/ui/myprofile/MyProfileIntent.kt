/*
 * Builds an Intent that opens MyProfileActivity from any Context.
 */
package edu.ralritor.mobile.ui.myprofile

import android.content.Context
import android.content.Intent

fun Context.newMyProfileIntent() = Intent(this, MyProfileActivity::class.java)
