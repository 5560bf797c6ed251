package com.pelbera.app_data.collections;

import java.util.ArrayList;

/** List type the app's data classes and screens share. */
public class ExCollection<T> extends ArrayList<T> {
}
