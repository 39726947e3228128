// Stand-in for Google Places AutocompleteFilter: the stand-in picker takes a typed place, so the filter is not applied.
package com.google.android.gms.location.places;

public class AutocompleteFilter {

    public static class Builder {
        public Builder setCountry(String country) {
            return this;
        }

        public AutocompleteFilter build() {
            return new AutocompleteFilter();
        }
    }
}
