/*
 * Behaves exactly as RandomBookUseCase: one random book from a fixed ranking.
 */
package com.pelrevex.novel.usecase.impl;

public class RankingRequest extends RandomBookUseCase {
}
