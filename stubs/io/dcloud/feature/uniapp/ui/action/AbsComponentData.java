package io.dcloud.feature.uniapp.ui.action;

/** Stand-in for the uni-app runtime's component data (the runtime is not rebuilt here). */
public class AbsComponentData<T> {
}
