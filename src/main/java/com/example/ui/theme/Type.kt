package com.example.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

// Material3 type scale used by MyApplicationTheme; the defaults with bolder titles.
val Typography = Typography(
    titleLarge = TextStyle(fontWeight = FontWeight.Bold, fontSize = 22.sp, lineHeight = 28.sp),
    titleMedium = TextStyle(fontWeight = FontWeight.Bold, fontSize = 16.sp, lineHeight = 24.sp)
)

// Text styles of the village HUD: badges, buttons and the build shop.
object CocTypography {
    val screenTitle = TextStyle(fontWeight = FontWeight.ExtraBold, fontSize = 20.sp)
    val sectionHeading = TextStyle(fontWeight = FontWeight.Bold, fontSize = 14.sp)
    val buttonLabel = TextStyle(fontWeight = FontWeight.Bold, fontSize = 13.sp)
    val bodyLabel = TextStyle(fontWeight = FontWeight.Medium, fontSize = 13.sp)
    val labelSmall = TextStyle(fontWeight = FontWeight.Bold, fontSize = 11.sp)
    val captionStyle = TextStyle(fontWeight = FontWeight.Normal, fontSize = 11.sp)
}
