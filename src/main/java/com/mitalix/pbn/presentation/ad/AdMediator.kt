package com.mitalix.pbn.presentation.ad

import app.ads.ironsource.adapter.AdManager

/**
 * The ad provider the screens drive (IronSourceAdProvider).
 */
typealias AdMediator = AdManager
