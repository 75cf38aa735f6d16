/*
 * Stands for libime_common, the support library that Engine loads after libfst. The stand-in
 * engine (fst.c) needs nothing from it, so it holds no code.
 */
