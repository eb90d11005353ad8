/*
 * Creates LoanRepository objects whose only dependency is a LoanDao. get() asks the stored
 * provider for a LoanDao on every call and passes it to the constructor, while newInstance() uses
 * a LoanDao the caller already holds.
 */
package com.ralmetia.loans.client.repository;

import com.ralmetia.loans.client.data.*;
public final class LoanRepositoryFactory implements javax.inject.Provider<LoanRepository> {
    private final javax.inject.Provider<LoanDao> loanDaoProvider;

    public LoanRepositoryFactory(javax.inject.Provider<LoanDao> loanDao) {
        this.loanDaoProvider = loanDao;
    }

    public static LoanRepositoryFactory create(javax.inject.Provider<LoanDao> loanDao) {
        return new LoanRepositoryFactory(loanDao);
    }

    public static LoanRepository newInstance(LoanDao loanDao) {
        return new LoanRepository(loanDao);
    }

    @Override // javax.inject.Provider
    public LoanRepository get() {
        return new LoanRepository(loanDaoProvider.get());
    }
}
