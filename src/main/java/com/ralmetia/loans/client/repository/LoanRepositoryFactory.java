package com.ralmetia.loans.client.repository;

/**
 * Each get() resolves LoanDao and wraps it in a new LoanRepository. Nothing here is cached.
 */
public final class LoanRepositoryFactory implements j3.a.a<LoanRepository> {
    private final j3.a.a<LoanDao> loanDaoProvider;

    public LoanRepositoryFactory(j3.a.a<LoanDao> loanDao) {
        this.loanDaoProvider = loanDao;
    }

    public static LoanRepositoryFactory create(j3.a.a<LoanDao> loanDao) {
        return new LoanRepositoryFactory(loanDao);
    }

    public static LoanRepository newInstance(LoanDao loanDao) {
        return new LoanRepository(loanDao);
    }

    @Override // j3.a.a
    public LoanRepository get() {
        // The DAO is resolved at call time, not when the factory is constructed.
        return new LoanRepository(loanDaoProvider.get());
    }
}
