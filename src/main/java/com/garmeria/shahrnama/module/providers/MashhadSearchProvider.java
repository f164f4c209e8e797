package com.garmeria.shahrnama.module.providers;

/**
 * The same search as Tehran's, asked of Mashhad's place service.
 */
public class MashhadSearchProvider extends TehranSearchProvider {

    @Override
    protected String getServiceUrl() {
        return "http://search.example/Mashhad/SearchService.svc/json/Search";
    }
}
