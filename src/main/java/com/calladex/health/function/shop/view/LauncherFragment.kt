package com.calladex.health.function.shop.view

import androidx.fragment.app.Fragment

/**
 * The page TestStripeActivity hosts. Nothing is asked of it beyond being a fragment.
 */
class LauncherFragment : Fragment()
