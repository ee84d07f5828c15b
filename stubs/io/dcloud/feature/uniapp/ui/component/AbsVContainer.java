package io.dcloud.feature.uniapp.ui.component;

/** Stand-in for the uni-app runtime's parent container of a component (the runtime is not rebuilt here). */
public class AbsVContainer<T> {
}
