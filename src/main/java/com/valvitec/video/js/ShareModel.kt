package com.valvitec.video.js

/**
 * What a share sends: the page's link, title and text (content), and its icon URL, which may be null.
 */
class ShareModel(val link: String?, val title: String?, val content: String?, val icon: String?)
