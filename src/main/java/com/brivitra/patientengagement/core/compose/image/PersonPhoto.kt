/*
 * Draws a person's avatar clipped to a circle and sized by the caller's modifier. It shows their
 * bitmap photo when getPhoto returns one. Otherwise it shows a coloured disc with one upper-case
 * letter centred in white.
 */
package com.brivitra.patientengagement.core.compose.image

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import com.brivitra.patientengagement.core.session.IPEPerson

/**
 * A person's round photo; without a photo, their initial on their personal color. Nothing is drawn
 * for a null person.
 */
@Composable
fun PersonPhoto(modifier: Modifier = Modifier, person: IPEPerson?) {
    // A null person composes nothing, so the modifier's space stays empty.
    person ?: return
    val photo = person.getPhoto()
    if (photo != null) {
        // Crop fills the whole box and centres the photo, so a non-square photo loses its edges
        // rather than showing bands.
        Image(
            bitmap = photo.asImageBitmap(),
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = modifier.clip(CircleShape),
        )
    } else {
        // The nickname is preferred over the full name. For example, nickname " ann " gives "A";
        // no nickname with full name "bob lee" gives "B"; neither gives a disc with no letter.
        val initial = (person.getNickname() ?: person.getFullname())?.trim()?.firstOrNull()?.uppercase() ?: ""
        Box(
            modifier = modifier
                .clip(CircleShape)
                .background(Color(person.getColor(LocalContext.current))),
            contentAlignment = Alignment.Center,
        ) {
            Text(text = initial, color = Color.White, fontWeight = FontWeight.SemiBold)
        }
    }
}
