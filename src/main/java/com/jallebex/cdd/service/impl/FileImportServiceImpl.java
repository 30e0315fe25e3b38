/*
 * Reads an uploaded CSV into either numeric range rows or categorical label rows, chosen by the
 * type string. importCsvFile picks the parser and records the choice in the response flag: true
 * for numerical, false for categorical. Both parsers read line by line, skip blank lines, split on
 * commas, trim each field and keep every value as a string. Any read or parse failure surfaces as
 * a RuntimeException that wraps the cause.
 */
package com.jallebex.cdd.service.impl;

import com.jallebex.cdd.dto.CategoricalDto;
import com.jallebex.cdd.dto.FileImportResponseDto;
import com.jallebex.cdd.dto.NumericalDto;
import com.jallebex.cdd.service.FileImportService;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Service
public class FileImportServiceImpl implements FileImportService
{

    @Override
    public FileImportResponseDto importCsvFile(MultipartFile file, String type)
    {
        FileImportResponseDto fileImportResponseDto = new FileImportResponseDto();
        List<NumericalDto> numericalDtoList = new ArrayList<>();
        List<CategoricalDto> categoricalDtoList = new ArrayList<>();

        // Matching ignores case, so "Numerical" works; type must not be null, because
        // equalsIgnoreCase is called on it. Any other value leaves both lists empty and the flag
        // not set by this method.
        if(type.equalsIgnoreCase("categorical"))
        {
            fileImportResponseDto.setFlag(false);
            categoricalDtoList = getCategoricValues(file);
        }
        else if(type.equalsIgnoreCase("numerical"))
        {
            fileImportResponseDto.setFlag(true);
            numericalDtoList = getNumericValues(file);
        }
        // Both lists are always set, so the unused one is an empty list rather than null.
        fileImportResponseDto.setCategoricalDtoList(categoricalDtoList);
        fileImportResponseDto.setNumericalDtoList(numericalDtoList);

        return fileImportResponseDto;
    }

    private List<NumericalDto> getNumericValues(MultipartFile file)
    {
        List<NumericalDto> numericalDtoList = new ArrayList<>();
        String line;

        try (InputStream is = file.getInputStream(); BufferedReader br = new BufferedReader(new InputStreamReader(is)))
        {
            while ((line = br.readLine()) != null)
            {
                // Every non-blank line is treated as a data row, the first one included, so a
                // header line would be stored like data.
                if (line.trim().isEmpty())
                    continue;
                List<String> rowValues = new ArrayList<>();
                NumericalDto numericalDto = new NumericalDto();

                // split drops trailing empty fields, so "1,5," yields two fields and get(2)
                // throws; fields after the third are ignored. Example: " 0 , 10 ,Low" gives lower
                // "0", upper "10", value "Low".
                for (String str : line.split(","))
                    rowValues.add(str.trim());

                numericalDto.setLower(rowValues.get(0));
                numericalDto.setUpper(rowValues.get(1));
                numericalDto.setValue(rowValues.get(2));

                numericalDtoList.add(numericalDto);
            }
        }
        catch (Exception e)
        {
            // This also catches an IndexOutOfBoundsException from a short row, so one bad row
            // fails the whole import and no partial list is returned.
            throw new RuntimeException(e);
        }

        return numericalDtoList;
    }

    private List<CategoricalDto> getCategoricValues(MultipartFile file)
    {
        List<CategoricalDto> categoricalDtoList = new ArrayList<>();
        String line;

        try (InputStream is = file.getInputStream(); BufferedReader br = new BufferedReader(new InputStreamReader(is)))
        {
            while ((line = br.readLine()) != null)
            {
                if (line.trim().isEmpty())
                    continue;
                List<String> rowValues = new ArrayList<>();
                CategoricalDto categoricalDto = new CategoricalDto();

                // Same splitting as the numeric parser, but a row needs only two fields: "M, Male"
                // gives label "M" and value "Male", while "M" alone throws.
                for (String str : line.split(","))
                    rowValues.add(str.trim());

                categoricalDto.setLabel(rowValues.get(0));
                categoricalDto.setValue(rowValues.get(1));

                categoricalDtoList.add(categoricalDto);

            }
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }

        return categoricalDtoList;
    }



}
