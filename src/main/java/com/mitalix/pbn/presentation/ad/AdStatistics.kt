package com.mitalix.pbn.presentation.ad

import app.ads.ironsource.adapter.RewardedVideoRewardHandler

/**
 * The ad listener that records when an ad was last shown.
 */
typealias AdStatistics = RewardedVideoRewardHandler
