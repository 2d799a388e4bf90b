package com.gartalix.naw;

///////////////////////////////////
// Empty class with no members //
///////////////////////////////////

@SuppressWarnings("unused")
class UnusedNawPlaceholder {
}
